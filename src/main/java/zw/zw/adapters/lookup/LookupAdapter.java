package zw.zw.adapters.lookup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import zw.zw.models.lookup.LookupItem;
import zw.zw.utils.Constants;

/**
 * Spinner adapter over a lookup list. The entry whose id is Constants.HINT_ID (the "all" entry)
 * shows as a grey hint in the closed spinner when the prompt is enabled, and in the drop-down when
 * the choose prompt is enabled.
 */
public class LookupAdapter<T extends LookupItem> extends ArrayAdapter<T> {
    private boolean enablePrompt, enableChoosePrompt;

    public LookupAdapter(Context context, List<T> items) {
        // simple_spinner_item is a single TextView, which is what lets getView and getDropDownView
        // cast the row to TextView.
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Takes effect the next time a row is bound; already shown rows keep their colour.
     */
    public void setEnablePrompt(boolean enablePrompt) {
        this.enablePrompt = enablePrompt;
    }

    public void setEnableChoosePrompt(boolean enableChoosePrompt) {
        this.enableChoosePrompt = enableChoosePrompt;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The closed spinner follows enablePrompt.
        return bind((TextView) super.getView(position, convertView, parent), position, enablePrompt);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // The drop-down list follows enableChoosePrompt.
        return bind((TextView) super.getDropDownView(position, convertView, parent), position, enableChoosePrompt);
    }

    /**
     * Rows are recycled, so the colour is set on every bind; otherwise a reused hint row would
     * stay grey under a normal entry.
     */
    private TextView bind(TextView view, int position, boolean promptEnabled) {
        T item = getItem(position);
        // The Arabic title for an Arabic device, else the English one.
        view.setText("ar".equals(Constants.LANG) ? item.getTitle() : item.getTitleEn());
        // With the flag off, even the HINT_ID entry is drawn black like any other.
        boolean hint = promptEnabled && item.getId() == Constants.HINT_ID;
        view.setTextColor(hint ? Color.GRAY : Color.BLACK);
        return view;
    }
}
