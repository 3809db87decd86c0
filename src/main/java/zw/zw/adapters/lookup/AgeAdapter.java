/*
 * Spinner adapter for Age entries; text and hint colour come from LookupAdapter.
 */
package zw.zw.adapters.lookup;

import android.content.Context;

import java.util.List;

import zw.zw.models.lookup.Age;

public class AgeAdapter extends LookupAdapter<Age> {

    public AgeAdapter(Context context, List<Age> items) {
        super(context, items);
    }
}
