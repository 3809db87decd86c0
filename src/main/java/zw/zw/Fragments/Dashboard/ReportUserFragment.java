/*
 * A dialog that reports one member. It shows the reported member's name and photo from its
 * arguments, takes a required reason, and sends it with the signed-in member's credentials and the
 * reported member's id. A successful reply is toasted and closes the dialog.
 */
package zw.zw.Fragments.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import zw.zw.R;
import zw.zw.models.Responses.UpdateResponse;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.ApiCallback;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

/**
 * Reports a member to the administration with a reason. Its arguments are those of the compose
 * screen: "userId", "userName", "gender" and "userPhoto".
 */
public class ReportUserFragment extends DialogFragment {

    public static final String TAG = "ReportUserFragment";
    public static final int TAG_ID = Constants.REPORT_USER_SCREEN;
    private EditText reasonEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_user, container, false);
        // requireArguments throws IllegalStateException when no arguments were set, so this dialog
        // must always be created with its bundle.
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.userNameTextView)).setText(args.getString("userName"));
        // The gender argument is passed along with the photo link to loadUserPhoto, as it is for
        // member cards elsewhere.
        Utilities.loadUserPhoto(args.getString("userPhoto"), (ImageView) view.findViewById(R.id.userPhoto), args.getInt("gender"), getContext(), 0);
        reasonEditText = view.findViewById(R.id.reasonEditText);
        // The reported member's id is read from the same captured bundle when the button is
        // clicked.
        view.findViewById(R.id.sendReportBtn).setOnClickListener(v -> sendReport(args.getInt("userId")));
        return view;
    }

    private void sendReport(int userId) {
        // When requiredText gives null, no report is sent and the dialog stays open.
        String reason = Utilities.requiredText(reasonEditText, R.string.report_reason_required);
        if (reason == null) {
            return;
        }
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        // The reported id is userId, and the reporter is the stored user identified by its id and
        // API key.
        RetrofitClient.getInstance().getApi().reportUser(Constants.LANG, user.getId(), user.getApiKey(), userId, reason)
                .enqueue(new ApiCallback<UpdateResponse>(this) {
                    @Override
                    protected void onSuccess(UpdateResponse body) {
                        Toast.makeText(getContext(), body.getMessage(), Toast.LENGTH_LONG).show();
                        // The dialog is dismissed only on success, so the reason text stays in the
                        // field when the request does not succeed.
                        dismiss();
                    }
                });
    }
}
