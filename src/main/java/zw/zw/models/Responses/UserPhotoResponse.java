/*
 * Reply holding one photo record, nested here, beside the inherited error flag and message.
 */
package zw.zw.models.Responses;

public class UserPhotoResponse extends BaseResponse {
    private UserPhoto userPhoto;

    public UserPhoto getUserPhoto() {
        return userPhoto;
    }

    /**
     * Photo record: its link as one string and its activation status as a plain int.
     */
    public static class UserPhoto {
        private String fullLink;
        private int photoActivateStatus;

        public String getFullLink() {
            return fullLink;
        }

        public int getPhotoActivateStatus() {
            return photoActivateStatus;
        }
    }

}
