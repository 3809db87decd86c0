package zw.zw;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import zw.server.ApiServer;
import zw.zw.activities.ProfileActivity;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Network.api.RetrofitClient;

/**
 * Runs the app's classes against the API replacement server: one server for the test JVM, its
 * state reset before each test, and a signed-out session.
 */
public abstract class AppTestBase {
    protected static ApiServer server;
    /** The members' home opened by openTile. */
    protected ProfileActivity activity;

    @Before
    public void resetServerAndSession() {
        if (server == null) {
            // The server is started once per test JVM. Later tests reuse it and only reset its
            // state.
            server = ApiServer.start(0);
            // These are set before any app code builds RetrofitClient, which reads its property
            // once. That client then stays pointed at this server for every later test.
            System.setProperty("zw.base_url", server.baseUrl());
            System.setProperty("zw.web_base_url", server.webBaseUrl());
        } else {
            server.reset();
        }
        // Every test starts signed out and signs in through signIn.
        SharedPrefManager.getmInstance(context()).clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (the server's answers are in), 15 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Retrofit posts its answers to the main looper, and Robolectric runs that looper only
            // when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps waiting until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the server has answered every API call of the app, then runs what the answers posted. */
    protected static void awaitApi() {
        Dispatcher calls;
        try {
            // Reads RetrofitClient's private field by name. Renaming that field makes every test
            // that waits on the API fail here.
            Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            // callFactory is the OkHttpClient given to the builder; its dispatcher counts the
            // calls still in flight.
            calls = ((OkHttpClient) ((Retrofit) retrofit.get(RetrofitClient.getInstance())).callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // An answer run on the looper may start new calls, so the count is checked again after
        // idling.
        do {
            waitFor("the API's answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** Signs the member in, taps the dashboard tile and answers the view of the screen it shows. */
    protected View openTile(int memberId, int tileId) {
        signIn(memberId);
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.findViewById(tileId).performClick();
        // Runs the fragment transaction the tap posted, so that shown() finds the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        return shown().getView();
    }

    /** The screen shown in the members' home. */
    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.relativeLayout);
    }

    /** Starts a session for the seed member, as a Google sign-in would. */
    protected static User signIn(int memberId) {
        User user = new Gson().fromJson(server.member(memberId), User.class);
        SharedPrefManager.getmInstance(context()).saveUser(user);
        return user;
    }
}
