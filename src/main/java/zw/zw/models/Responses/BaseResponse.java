/*
 * Common reply envelope: an error flag and a message text.
 */
package zw.zw.models.Responses;

public class BaseResponse {
    private boolean error;
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

}
