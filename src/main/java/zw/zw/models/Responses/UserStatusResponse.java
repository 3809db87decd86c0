/*
 * Reply holding one UserStatus record in the common error envelope.
 */
package zw.zw.models.Responses;

import zw.zw.models.UserStatus;

public class UserStatusResponse extends BaseResponse {
    private UserStatus userStatus;

    public UserStatus getUserStatus() {
        return userStatus;
    }

}
