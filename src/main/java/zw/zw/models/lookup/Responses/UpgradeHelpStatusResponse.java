/*
 * Reply holding one int upgrade help status beside the envelope.
 */
package zw.zw.models.lookup.Responses;

import zw.zw.models.Responses.BaseResponse;

public class UpgradeHelpStatusResponse extends BaseResponse {
    private int upgradeHelpStatus;

    public int getUpgradeHelpStatus() {
        return upgradeHelpStatus;
    }

}
