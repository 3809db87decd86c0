/*
 * Sends an account deletion request with an optional note. A successful reply is toasted and the
 * member is logged out via Utilities.logout. The click handler holds the whole flow, reading the
 * stored user at click time.
 */
package zw.zw.Fragments.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import zw.zw.R;
import zw.zw.models.Responses.UpdateResponse;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.ApiCallback;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

/**
 * The account deletion request, opened after the dashboard's confirmation: an optional note, and
 * the server deletes the account; the app then signs out.
 */
public class RequestSuccessFragment extends Fragment {

    public static final String TAG = "RequestSuccessFragment";
    public static final int TAG_ID = Constants.REQUEST_SUCCESS_SCREEN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_success, container, false);
        // The note is optional. Unlike the other forms here, it has no requiredText check, so a
        // blank field sends an empty string after trimming.
        EditText noteEditText = view.findViewById(R.id.noteEditText);
        view.findViewById(R.id.sendRequestBtn).setOnClickListener(v -> {
            User user = SharedPrefManager.getmInstance(getActivity()).getUser();
            // The trimmed note goes with the user's id and API key, for example "  moving on  " is
            // sent as "moving on".
            RetrofitClient.getInstance().getApi().deleteAccount(Constants.LANG, user.getId(), user.getApiKey(),
                            noteEditText.getText().toString().trim())
                    .enqueue(new ApiCallback<UpdateResponse>(this) {
                        @Override
                        protected void onSuccess(UpdateResponse body) {
                            Toast.makeText(getContext(), body.getMessage(), Toast.LENGTH_LONG).show();
                            // Logging out happens only after a successful reply, so the member
                            // stays signed in when the request does not succeed.
                            Utilities.logout(getActivity(), 1);
                        }
                    });
        });
        return view;
    }
}
