package zw.zw.models.lookup;

/**
 * An entry of a lookup list sent by the server: its id, Arabic title and English title.
 */
public class LookupItem {
    private final int id;
    private final String title;
    private final String titleEn;

    /**
     * All fields are final, so an entry never changes once built; title and titleEn may be null.
     */
    public LookupItem(int id, String title, String titleEn) {
        this.id = id;
        this.title = title;
        this.titleEn = titleEn;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEn() {
        return titleEn;
    }
}
