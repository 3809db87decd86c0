/*
 * Holds one status message text, read through its getter.
 */
package zw.zw.models;

public class UserStatus {
    private String userStatusMessage;

    public String getUserStatusMessage() {
        return userStatusMessage;
    }

}
