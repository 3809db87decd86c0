/*
 * Reply holding a single InternalMessage together with the inherited error flag and message.
 */
package zw.zw.models.Responses;

import zw.zw.models.InternalMessage;

public class InternalMessageResponse extends BaseResponse {
    private InternalMessage internalMessage;

    public InternalMessage getInternalMessage() {
        return internalMessage;
    }

}
