/*
 * Takes a required international ID from a text field and passes it to Utilities as a
 * SearchInternationalIDQuery, which opens the result. This fragment makes no request itself.
 */
package zw.zw.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import zw.zw.R;
import zw.zw.models.SearchInternationalIDQuery;
import zw.zw.utils.Constants;
import zw.zw.utils.Utilities;

/**
 * Search for one member by its international ID; the result opens in the search-by-ID dialog.
 */
public class SearchByInternationalIdFragment extends Fragment {

    public static final String TAG = "SearchByIntIdFG";
    public static final int TAG_ID = Constants.SEARCH_BY_INTERNATIONAL_ID_SCREEN;
    /**
     * This is kept as a field because search() reads it from the click listener.
     */
    private EditText internationalIdEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_by_international_id, container, false);
        internationalIdEditText = view.findViewById(R.id.internationalIdEditText);
        view.findViewById(R.id.btnSearch).setOnClickListener(v -> search());
        return view;
    }

    private void search() {
        // On null, requiredText stops the search before a query is built.
        String internationalId = Utilities.requiredText(internationalIdEditText, R.string.international_id_required);
        if (internationalId == null) {
            return;
        }
        // The QR screen uses the same call with its scanned text, so both searches lead to the
        // same result screen.
        Utilities.getSearchByInternationalIdResultFragment(getContext(), new SearchInternationalIDQuery(internationalId));
    }
}
