/*
 * A membership package offer: its id, member type, active flag, length in days, two prices and
 * titles in two languages, plus a purchase flag that only the client sets. Identity rests on the
 * id alone, so a package marked as purchased still equals, and hashes like, the same package from
 * a fresh list.
 */
package zw.zw.models;

public class MembershipPackage {
    private int id;
    private int memberTypeCode;
    private String memberTypeTitle;
    private int pkActive;
    private int pkDays;
    /**
     * Both prices are kept as strings, and no arithmetic is done on them here.
     */
    private String pkPriceDolar;
    private String pkPriceLocal;
    private String pkTitle;
    private String pkTitleEn;
    private boolean isPurchased;

    public int getId() {
        return id;
    }

    public int getMemberTypeCode() {
        return memberTypeCode;
    }

    public String getMemberTypeTitle() {
        return memberTypeTitle;
    }

    public int getPkActive() {
        return pkActive;
    }

    public int getPkDays() {
        return pkDays;
    }

    public String getPkPriceDolar() {
        return pkPriceDolar;
    }

    public String getPkPriceLocal() {
        return pkPriceLocal;
    }

    public String getPkTitle() {
        return pkTitle;
    }

    public String getPkTitleEn() {
        return pkTitleEn;
    }

    public void setIsPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    /**
     * Two packages are the same package when their ids match; the purchase state is not compared.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MembershipPackage && ((MembershipPackage) o).id == id;
    }

    /**
     * Returns the id so that equal packages share a hash, as HashMap and HashSet need; for
     * example, two packages with id 7 both hash to 7, whatever their purchase flag.
     */
    @Override
    public int hashCode() {
        return id;
    }

}
