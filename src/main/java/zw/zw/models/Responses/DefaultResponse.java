/*
 * Reply with an error flag, a message and a User, but it is not a BaseResponse: its fields are
 * named err and msg.
 */
package zw.zw.models.Responses;

import zw.zw.models.User;

public class DefaultResponse {
    private boolean err;
    private String msg;
    private User user;

    public boolean isErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public User getUser() {
        return user;
    }

}
