/*
 * Reply to an international ID search, listing the matching users.
 */
package zw.zw.models.Responses;

import java.util.List;
import zw.zw.models.User;

public class UserResponse4SearchId extends BaseResponse {
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

}
