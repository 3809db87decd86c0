/*
 * Routes three buttons through a single onClick. Two of them replace the relativeLayout content
 * with the basic-data or photo update screen, and the third logs out through Utilities.logout.
 */
package zw.zw.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import zw.zw.R;
import zw.zw.utils.Utilities;

/**
 * The member's settings: update the basic data, update the photo, log out.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "SettingsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        view.findViewById(R.id.updateBasicDataBtn).setOnClickListener(this);
        view.findViewById(R.id.updatePhotoBtn).setOnClickListener(this);
        view.findViewById(R.id.logoutBtn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // One listener serves all three buttons, and the view's id picks the action. Ids other
        // than these three fall through and do nothing.
        switch (view.getId()) {
            case R.id.updateBasicDataBtn:
                // The update screens replace the content of the activity's relativeLayout
                // container.
                Utilities.displayFragment(new SettingsUpdateBasicDataFragment(), getContext(), R.id.relativeLayout);
                break;
            case R.id.updatePhotoBtn:
                Utilities.displayFragment(new SettingsUpdateUserPhotoFragment(), getContext(), R.id.relativeLayout);
                break;
            case R.id.logoutBtn:
                // This uses the same logout call as the account deletion screen.
                Utilities.logout(getActivity(), 1);
                break;
        }
    }
}
