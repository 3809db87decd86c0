/*
 * Reply holding one User record in the common error envelope.
 */
package zw.zw.models.Responses;

import zw.zw.models.User;

public class CustomUserResponse extends BaseResponse {
    private User user;

    public User getUser() {
        return user;
    }

}
