/*
 * A notification made of three strings, a type, a title and content, which the constructor sets;
 * there are no setters, so they are only read afterwards.
 */
package zw.zw.models.lookup;

public class Notify {
    private String notifyType;
    private String title;
    private String content;

    public Notify(String notifyType, String title, String content) {
        this.notifyType = notifyType;
        this.title = title;
        this.content = content;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

}
