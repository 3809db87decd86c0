/*
 * Sends an activation code that the member typed and shows the server's reply below the field. The
 * click listener calls activate(), which checks the field, reads the stored user for its id and
 * API key, and enqueues the request. Only the success reply changes the screen.
 */
package zw.zw.Fragments.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
 * Activates the member's account with the code the administration sent; the server's answer is
 * shown.
 */
public class ActivateAccountFragment extends Fragment {

    public static final String TAG = "ActivateAccountFG";
    public static final int TAG_ID = Constants.ACTIVATE_ACCOUNT_SCREEN;
    /**
     * Both views are kept in fields because activate() runs later, from the button's listener,
     * after onCreateView has returned.
     */
    private EditText activationCodeEditText;
    private TextView activationResultTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activate_account, container, false);
        activationCodeEditText = view.findViewById(R.id.activationCodeEditText);
        activationResultTextView = view.findViewById(R.id.activationResultTextView);
        view.findViewById(R.id.activateBtn).setOnClickListener(v -> activate());
        return view;
    }

    private void activate() {
        // requiredText gives the entered code or null. On null the method returns before any
        // request is built.
        String code = Utilities.requiredText(activationCodeEditText, R.string.activation_code_required);
        if (code == null) {
            return;
        }
        // The user is read from SharedPrefManager at click time. Its id and API key are passed
        // with the code on every activation request.
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        RetrofitClient.getInstance().getApi().activateAccount(Constants.LANG, user.getId(), user.getApiKey(), code)
                .enqueue(new ApiCallback<UpdateResponse>(this) {
                    @Override
                    protected void onSuccess(UpdateResponse body) {
                        // Only onSuccess is overridden here. The server's message replaces the
                        // result text as it is, so the same view shows both accepted and refused
                        // codes.
                        activationResultTextView.setText(body.getMessage());
                    }
                });
    }
}
