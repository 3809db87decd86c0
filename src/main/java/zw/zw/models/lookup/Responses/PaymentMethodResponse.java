/*
 * Reply listing the available payment methods inside the common error envelope.
 */
package zw.zw.models.lookup.Responses;

import java.util.List;
import zw.zw.models.lookup.PaymentMethod;
import zw.zw.models.Responses.BaseResponse;

public class PaymentMethodResponse extends BaseResponse {
    private List<PaymentMethod> paymentMethods;

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

}
