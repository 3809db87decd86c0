/*
 * Reply listing ZwagType lookup entries inside the common error envelope.
 */
package zw.zw.models.lookup.Responses;

import java.util.List;
import zw.zw.models.lookup.ZwagType;
import zw.zw.models.Responses.BaseResponse;

public class ZwagTypeResponse extends BaseResponse {
    private List<ZwagType> zwagTypes;

    public List<ZwagType> getZwagTypes() {
        return zwagTypes;
    }

}
