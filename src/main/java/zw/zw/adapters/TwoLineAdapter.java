/*
 * Adapts a list of any type to Android's built-in two-line row. The caller supplies one function
 * for the first line and one for the second, and getView applies them to the row's item.
 */
package zw.zw.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.function.Function;

/**
 * A list of items shown in two lines each (a title and a detail), such as messages, packages and
 * success stories.
 */
public class TwoLineAdapter<T> extends ArrayAdapter<T> {
    /**
     * These functions are applied on every getView, so they must accept every item in the list.
     */
    private final Function<T, CharSequence> firstLine, secondLine;

    public TwoLineAdapter(Context context, List<T> items, Function<T, CharSequence> firstLine, Function<T, CharSequence> secondLine) {
        // text1 is given to ArrayAdapter, so its own binding writes the item's toString() there
        // first. getView then overwrites it.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
        this.firstLine = firstLine;
        this.secondLine = secondLine;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // super.getView inflates or reuses the row and fills text1. The two functions then set
        // both lines, so a recycled row never keeps old text.
        View view = super.getView(position, convertView, parent);
        T item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(firstLine.apply(item));
        ((TextView) view.findViewById(android.R.id.text2)).setText(secondLine.apply(item));
        return view;
    }
}
