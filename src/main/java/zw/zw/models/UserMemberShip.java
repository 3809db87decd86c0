/*
 * Membership state: the type's name, an int ads value and a message balance count, all read-only.
 */
package zw.zw.models;

public class UserMemberShip {
    private String memberShipTypeName;
    private int showHideGoogleAds;
    private int msgsBalance;

    public String getMemberShipTypeName() {
        return memberShipTypeName;
    }

    public int getShowHideGoogleAds() {
        return showHideGoogleAds;
    }

    public int getMsgsBalance() {
        return msgsBalance;
    }

}
