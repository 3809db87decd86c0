/*
 * Searches for a member by scanning a QR code. The button starts an external scanner activity for
 * a result. onActivityResult accepts only this request's successful answer that carries text,
 * trims it, and hands it to Utilities as an international-ID query. When no scanner app is
 * installed, a toast explains it and nothing else happens.
 */
package zw.zw.Fragments.Dashboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import zw.zw.R;
import zw.zw.models.SearchInternationalIDQuery;
import zw.zw.utils.Constants;
import zw.zw.utils.Utilities;

/**
 * Search by a member's QR code: a scanner app reads the code (the standard scan intent) and its
 * text, the international ID, is searched for.
 */
public class SearchByQRFragment extends Fragment {

    public static final String TAG = "SearchByQRFragment";
    public static final int TAG_ID = Constants.SEARCH_BY_QR_SCREEN;
    /**
     * SCAN_ACTION is the intent action the scanner answers. SCAN_RESULT is the result extra that
     * holds the decoded text.
     */
    static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN", SCAN_RESULT = "SCAN_RESULT";
    /**
     * This request code ties the result to the scan request. onActivityResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_SCAN = 40;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_by_qr, container, false);
        view.findViewById(R.id.btnScan).setOnClickListener(v -> scan());
        return view;
    }

    private void scan() {
        try {
            // The SCAN_MODE extra asks the scanner to read QR codes only.
            startActivityForResult(new Intent(SCAN_ACTION).putExtra("SCAN_MODE", "QR_CODE_MODE"), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.no_scanner_app, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each condition must hold: this request, RESULT_OK, a data intent and non-null text. A
        // cancelled scan or missing text does nothing, and the null checks come before
        // getStringExtra is used below.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(SCAN_RESULT) != null) {
            Utilities.getSearchByInternationalIdResultFragment(getContext(),
                    new SearchInternationalIDQuery(data.getStringExtra(SCAN_RESULT).trim()));
        }
    }
}
