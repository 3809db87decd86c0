/*
 * A payment option: an id, a title, a payment email, a link and an int flag that goes with the
 * link. It has only getters.
 */
package zw.zw.models.lookup;

public class PaymentMethod {
    private int id;
    private String title;
    private String paymentEmail;
    private String urlLink;
    private int isUrlLinkActive;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPaymentEmail() {
        return paymentEmail;
    }

    public String getUrlLink() {
        return urlLink;
    }

    public int getIsUrlLinkActive() {
        return isUrlLinkActive;
    }

}
