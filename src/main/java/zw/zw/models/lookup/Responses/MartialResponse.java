/*
 * Reply listing Martial lookup entries inside the common error envelope.
 */
package zw.zw.models.lookup.Responses;

import java.util.List;
import zw.zw.models.lookup.Martial;
import zw.zw.models.Responses.BaseResponse;

public class MartialResponse extends BaseResponse {
    private List<Martial> martials;

    public List<Martial> getMartials() {
        return martials;
    }

}
