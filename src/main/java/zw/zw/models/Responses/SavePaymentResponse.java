/*
 * Payment save reply, holding only the inherited error flag and message.
 */
package zw.zw.models.Responses;

public class SavePaymentResponse extends BaseResponse {

}
