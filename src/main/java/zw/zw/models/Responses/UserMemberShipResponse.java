/*
 * Reply holding the member's UserMemberShip record inside the common error envelope.
 */
package zw.zw.models.Responses;

import zw.zw.models.UserMemberShip;

public class UserMemberShipResponse extends BaseResponse {
    private UserMemberShip memberShipType;

    public UserMemberShip getMemberShipType() {
        return memberShipType;
    }

}
