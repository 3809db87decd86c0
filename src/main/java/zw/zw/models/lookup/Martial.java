/*
 * Lookup entry for a martial type: an id with two titles.
 */
package zw.zw.models.lookup;

public class Martial extends LookupItem {

    public Martial(int id, String title, String titleEn) {
        super(id, title, titleEn);
    }
}
