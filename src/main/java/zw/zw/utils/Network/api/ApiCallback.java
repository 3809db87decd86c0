package zw.zw.utils.Network.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zw.zw.models.Responses.BaseResponse;

/**
 * Callback of the screens that only need the server's successful answer: an answer with an error
 * shows the server's message as a toast, a failed call is logged. The answer of a screen that has
 * been left in the meantime is dropped.
 */
public abstract class ApiCallback<T extends BaseResponse> implements Callback<T> {
    private static final String TAG = "ApiCallback";
    private final Context context;
    private final Fragment fragment;

    public ApiCallback(Fragment fragment) {
        // requireContext throws IllegalStateException if the fragment is not attached, so this
        // callback must be made while it is.
        this.context = fragment.requireContext();
        this.fragment = fragment;
    }

    public ApiCallback(Context context) {
        this.context = context;
        // With no fragment there is no screen to check, so every answer is handled.
        this.fragment = null;
    }

    protected abstract void onSuccess(T body);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        // This is checked first, so a screen that has been left gets neither a toast nor
        // onSuccess.
        if (fragment != null && !fragment.isAdded()) {
            Log.i(TAG, "the screen was left before the answer came");
        } else if (body == null) {
            // Retrofit gives no body for a non-2xx status or an empty answer. The member sees
            // nothing.
            Log.e(TAG, "no answer: HTTP " + response.code());
        } else if (body.isError()) {
            Toast.makeText(context, body.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            onSuccess(body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A failed call is only logged; onSuccess is not called.
        Log.e(TAG, "call failed: " + t.getMessage());
    }
}
