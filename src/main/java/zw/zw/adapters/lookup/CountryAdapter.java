/*
 * Spinner adapter for Country entries; titles and hint colouring come from LookupAdapter.
 */
package zw.zw.adapters.lookup;

import android.content.Context;

import java.util.List;

import zw.zw.models.lookup.Country;

public class CountryAdapter extends LookupAdapter<Country> {

    public CountryAdapter(Context context, List<Country> items) {
        super(context, items);
    }
}
