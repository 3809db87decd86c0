/*
 * Lookup entry for a city: an id with two titles.
 */
package zw.zw.models.lookup;

public class City extends LookupItem {

    public City(int id, String title, String titleEn) {
        super(id, title, titleEn);
    }
}
