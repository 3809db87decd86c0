package zw.zw.utils.fcm;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import zw.zw.models.Responses.UpdateResponse;
import zw.zw.models.User;
import zw.zw.models.lookup.Notify;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.ApiCallback;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

/**
 * The push messages of the app. Started by Utilities.initialNotifications, it marks the
 * registration as done (FCMRegService = 1) and sends this device's token to the API for the
 * signed-in member; a new token is sent the same way. A message's data ("notify_type", "title",
 * "content") is shown as a notification.
 */
public class FCMRegistrationService extends FirebaseMessagingService {

    private static final String TAG = "FCMRegistrationService";
    /** 1 once the service has been started for the current member; Utilities.stopNotifications resets it. */
    public static int FCMRegService = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The flag is set before the token is asked for, so it is 1 even when Firebase is not set
        // up or no token comes.
        FCMRegService = 1;
        try {
            // getToken answers asynchronously, and its listener runs on the main thread.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    sendToken(task.getResult());
                } else {
                    Log.e(TAG, "no device token: " + task.getException());
                }
            });
        } catch (IllegalStateException e) {
            // Firebase is not set up in this build (no google-services configuration).
            Log.e(TAG, "Firebase is not set up: " + e.getMessage());
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // A token that changes while no member is signed in is not sent.
        sendToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Only the data payload is read. A missing key reaches Notify as null.
        Utilities.showNotification(this, new Notify(data.get("notify_type"), data.get("title"), data.get("content")));
    }

    private void sendToken(String token) {
        // A visitor has no id or api key to send the token with.
        if (!SharedPrefManager.getmInstance(this).isLoggedIn()) {
            return;
        }
        User user = SharedPrefManager.getmInstance(this).getUser();
        RetrofitClient.getInstance().getApi().saveDeviceToken(Constants.LANG, user.getId(), user.getApiKey(), token)
                .enqueue(new ApiCallback<UpdateResponse>(this) {
                    @Override
                    protected void onSuccess(UpdateResponse body) {
                        Log.i(TAG, body.getMessage());
                    }
                });
    }
}
