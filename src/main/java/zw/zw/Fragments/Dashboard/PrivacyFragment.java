/*
 * Edits two privacy flags, whether the member's email and mobile are shown. On creation it fetches
 * the member's basic data and sets both switches from it. The save button sends the switches'
 * current states back and toasts the server's message. Both switches are fields because the load
 * callback and savePrivacy() use them after onCreateView returns.
 */
package zw.zw.Fragments.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import zw.zw.R;
import zw.zw.models.Responses.CustomUserResponse;
import zw.zw.models.Responses.UpdateResponse;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.ApiCallback;
import zw.zw.utils.Network.api.RetrofitClient;

/**
 * Whether members may see the member's email and mobile; filled from its basic data on the
 * server and saved there.
 */
public class PrivacyFragment extends Fragment {

    public static final String TAG = "PrivacyFragment";
    public static final int TAG_ID = Constants.PRIVACY_SCREEN;
    /**
     * The two switches are the only state shared between loading and saving. They are not
     * persisted locally.
     */
    private SwitchCompat showEmailSwitch, showMobileSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy, container, false);
        showEmailSwitch = view.findViewById(R.id.showEmailSwitch);
        showMobileSwitch = view.findViewById(R.id.showMobileSwitch);
        view.findViewById(R.id.savePrivacyBtn).setOnClickListener(v -> savePrivacy());
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        // Before this reply arrives, the switches keep the states from the layout.
        RetrofitClient.getInstance().getApi().getCustomUserBaicData(Constants.LANG, user.getId(), user.getApiKey(), 0, 0, 0)
                .enqueue(new ApiCallback<CustomUserResponse>(this) {
                    @Override
                    protected void onSuccess(CustomUserResponse body) {
                        // A flag of exactly 1 checks the switch. Any other value, 0 included,
                        // leaves it unchecked.
                        showEmailSwitch.setChecked(body.getUser().getShowEmail() == 1);
                        showMobileSwitch.setChecked(body.getUser().getShowMobile() == 1);
                    }
                });
        return view;
    }

    private void savePrivacy() {
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        // The switch states are encoded as 1 for checked and 0 for unchecked, the same encoding
        // the load step reads. The two values go in the order email, then mobile.
        RetrofitClient.getInstance().getApi().updatePrivacy(Constants.LANG, user.getId(), user.getApiKey(),
                        showEmailSwitch.isChecked() ? 1 : 0, showMobileSwitch.isChecked() ? 1 : 0)
                .enqueue(new ApiCallback<UpdateResponse>(this) {
                    @Override
                    protected void onSuccess(UpdateResponse body) {
                        // Only the success reply is shown. The switches are left as they are after
                        // saving.
                        Toast.makeText(getContext(), body.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
