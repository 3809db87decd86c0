/*
 * Shows a static about screen: it fills the app name, the about text, the version from the build
 * configuration and the support email from VendorsManager into formatted strings. Nothing is
 * fetched from the server.
 */
package zw.zw.Fragments.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import zw.zw.BuildConfig;
import zw.zw.R;
import zw.zw.utils.Constants;
import zw.zw.utils.VendorsManager;

/**
 * About the app: its name, version, what it is for and the support email. Shown as a dialog or in
 * a screen's container.
 */
public class AboutusFragment extends DialogFragment {

    public static final String TAG = "AboutusFragment";
    public static final int TAG_ID = Constants.ABOUT_US_SCREEN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated against the container only for its layout params and is not
        // attached, because the fragment system adds the returned view itself. Attaching it here
        // would add the view twice.
        View view = inflater.inflate(R.layout.fragment_aboutus, container, false);
        ((TextView) view.findViewById(R.id.appNameTextView)).setText(R.string.app_name);
        ((TextView) view.findViewById(R.id.versionTextView)).setText(getString(R.string.version, BuildConfig.VERSION_NAME));
        ((TextView) view.findViewById(R.id.aboutTextView)).setText(R.string.about_text);
        ((TextView) view.findViewById(R.id.supportEmailTextView)).setText(getString(R.string.support_email, VendorsManager.APP_SUPPORT_EMAIL));
        return view;
    }
}
