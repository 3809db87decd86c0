/*
 * Spinner adapter for Martial entries; titles and hint colouring come from LookupAdapter.
 */
package zw.zw.adapters.lookup;

import android.content.Context;

import java.util.List;

import zw.zw.models.lookup.Martial;

public class MartialAdapter extends LookupAdapter<Martial> {

    public MartialAdapter(Context context, List<Martial> items) {
        super(context, items);
    }
}
