/*
 * Spinner adapter for City entries; titles and hint colouring come from LookupAdapter.
 */
package zw.zw.adapters.lookup;

import android.content.Context;

import java.util.List;

import zw.zw.models.lookup.City;

public class CityAdapter extends LookupAdapter<City> {

    public CityAdapter(Context context, List<City> items) {
        super(context, items);
    }
}
