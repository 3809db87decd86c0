/*
 * Spinner adapter for ZwagType entries; titles and hint colouring come from LookupAdapter.
 */
package zw.zw.adapters.lookup;

import android.content.Context;

import java.util.List;

import zw.zw.models.lookup.ZwagType;

public class ZwagTypeAdapter extends LookupAdapter<ZwagType> {

    public ZwagTypeAdapter(Context context, List<ZwagType> items) {
        super(context, items);
    }
}
