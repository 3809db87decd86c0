/*
 * Fetches the member's membership details once per view creation and shows the remaining
 * private-message balance in a formatted string. An upgrade button hands off to
 * Utilities.openUpgradeFragment.
 */
package zw.zw.Fragments.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zw.zw.R;
import zw.zw.models.Responses.UserMemberShipResponse;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.ApiCallback;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

/**
 * How many private messages the member can still send, from its membership details, with a way
 * to upgrade.
 */
public class MsgsBalanceFragment extends Fragment {

    public static final String TAG = "MsgsBalanceFragment";
    public static final int TAG_ID = Constants.MSG_BALANCE_SCREEN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msgs_balance, container, false);
        // A local variable is enough here, because only the callback below uses it and the lambda
        // captures it.
        TextView balanceTextView = view.findViewById(R.id.balanceTextView);
        view.findViewById(R.id.upgradeBtn).setOnClickListener(v -> Utilities.openUpgradeFragment(getActivity()));
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        // The request goes out on every onCreateView. Returning to this screen therefore refetches
        // the balance instead of showing a cached value.
        RetrofitClient.getInstance().getApi().getMemberTypeDetailsByUserId(Constants.LANG, user.getId(), user.getApiKey())
                .enqueue(new ApiCallback<UserMemberShipResponse>(this) {
                    @Override
                    protected void onSuccess(UserMemberShipResponse body) {
                        // The balance comes from the nested membership-type object and is
                        // formatted into your_balance. Until a reply arrives, the text view keeps
                        // its layout default.
                        balanceTextView.setText(getString(R.string.your_balance, body.getMemberShipType().getMsgsBalance()));
                    }
                });
        return view;
    }
}
