/*
 * Lookup entry for a country: an id with two titles.
 */
package zw.zw.models.lookup;

public class Country extends LookupItem {

    public Country(int id, String title, String titleEn) {
        super(id, title, titleEn);
    }
}
