/*
 * Lists the membership packages from the server in a dialog. Each row shows the package title over
 * its member type and dollar price. A tap passes the tapped MembershipPackage to
 * Utilities.openMembershipDetailsFragment, and the request needs only the language.
 */
package zw.zw.Fragments.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import zw.zw.R;
import zw.zw.adapters.TwoLineAdapter;
import zw.zw.models.MembershipPackage;
import zw.zw.models.Responses.MembershipPackageResponse;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.ApiCallback;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

/**
 * The membership packages from the server; a tap opens the package's details and payment.
 */
public class UpgradeFragment extends DialogFragment {

    public static final String TAG = "UpgradeFragment";
    public static final int TAG_ID = Constants.UPGRADE_ME_SCREEN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.listTitleTextView)).setText(R.string.upgrade);
        ListView listView = view.findViewById(R.id.listView);
        // The click listener is set before any data arrives. Taps become possible only once the
        // adapter below holds packages.
        listView.setOnItemClickListener((parent, item, position, id) ->
                Utilities.openMembershipDetailsFragment(getActivity(), (MembershipPackage) parent.getItemAtPosition(position)));
        RetrofitClient.getInstance().getApi().getMembershipPackages(Constants.LANG)
                .enqueue(new ApiCallback<MembershipPackageResponse>(this) {
                    @Override
                    protected void onSuccess(MembershipPackageResponse body) {
                        // The second line joins the member type title and the dollar price. For
                        // example, the type "Premium" at 20 gives "Premium · 20 $".
                        listView.setAdapter(new TwoLineAdapter<>(getContext(), body.getPackages(), MembershipPackage::getPkTitle,
                                pk -> pk.getMemberTypeTitle() + " · " + pk.getPkPriceDolar() + " $"));
                    }
                });
        return view;
    }
}
