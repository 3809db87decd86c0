/*
 * Shows a web page in a dialog. The view is a WebView that loads the "url" argument's address
 * once, when the view is created.
 */
package zw.zw.Fragments.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import zw.zw.R;
import zw.zw.utils.Constants;

/**
 * A web page in a dialog: the "url" argument is loaded in a WebView.
 */
public class WebViewFragment extends DialogFragment {

    public static final String TAG = "WebViewFragment";
    public static final int TAG_ID = Constants.WebView_SCREEN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view is the WebView itself, which is why the inflated view is cast and
        // returned directly.
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_webview, container, false);
        // requireArguments throws when the dialog was created without a bundle.
        webView.loadUrl(requireArguments().getString("url"));
        return webView;
    }
}
