/*
 * Update reply, carrying a User record with the error envelope.
 */
package zw.zw.models.Responses;

import zw.zw.models.User;

public class UpdateResponse extends BaseResponse {
    private User user;

    public User getUser() {
        return user;
    }

}
