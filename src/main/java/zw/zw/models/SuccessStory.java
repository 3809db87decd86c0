/*
 * A success story: a title and its content text, read through getters.
 */
package zw.zw.models;

public class SuccessStory {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

}
