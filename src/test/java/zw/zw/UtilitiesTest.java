/*
 * Calls Utilities helpers directly from the members' home screen, with member 1 signed in before
 * each test, and checks what they visibly do. The checks cover session state and the started
 * activity after logout, the web and about dialogs, the reachability status, resource lookup by
 * name and the placeholder photo. Started intents are read one at a time from the activity's
 * shadow, and dialogs are found by fragment tag after the main looper is idled. The reachability
 * test writes the shared static Utilities.CONNECTION_STATUS and waits for the value it must end
 * with.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.activities.ProfileActivity;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Utilities;

/** Job 18: the helper calls of Utilities, made from the members' home. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest extends AppTestBase {

    /**
     * Runs before each test, so every test starts signed in with a new ProfileActivity.
     */
    @Before
    public void openHome() {
        signIn(1);
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /**
     * Each call removes the intent it returns from the shadow's queue, and returns null when none
     * is left.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Idles first so the dialog shown by the helper is committed; a missing tag makes getView fail
     * on null.
     */
    private View dialogView(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void logoutClearsTheSessionAndOpensSignInOrHomeAndClearSessionOnlyClears() {
        // With a second argument of 1, logout clears the session and starts sign-in as a new task
        // that clears the old one; the flags are compared exactly, so any extra flag fails.
        Utilities.logout(activity, 1);
        assertFalse(SharedPrefManager.getmInstance(activity).isLoggedIn());
        Intent signIn = nextStarted();
        assertEquals(LoginByGoogleActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, signIn.getFlags());

        signIn(1);
        // With 2 as the argument the session is cleared as well, but the members' home is started
        // instead.
        Utilities.logout(activity, 2);
        assertFalse(SharedPrefManager.getmInstance(activity).isLoggedIn());
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn(1);
        // clearSession ends the session without starting any activity, so no intent is queued.
        Utilities.clearSession(activity);
        assertFalse(SharedPrefManager.getmInstance(activity).isLoggedIn());
        assertNull(nextStarted());
    }

    @Test
    public void webPageAndAboutUsShowInDialogs() {
        // The page URL is built on the test server's web base, and the WebView shadow must report
        // it as the last URL loaded.
        String url = server.webBaseUrl() + "terms_of_use_included.php";
        Utilities.openWebFragment(activity, url);
        assertEquals(url, shadowOf((WebView) dialogView("WebViewFragment")).getLastLoadedUrl());

        Utilities.getAboutusFragment(activity);
        View about = dialogView("AboutusFragment");
        assertEquals("Matchmaking", ((TextView) about.findViewById(R.id.appNameTextView)).getText().toString());
        // The support line is "Support: " followed by the build's support address.
        assertEquals("Support: " + BuildConfig.APP_SUPPORT_EMAIL,
                ((TextView) about.findViewById(R.id.supportEmailTextView)).getText().toString());
    }

    @Test
    public void urlReachabilityIsNoneWithoutANetworkAndFailedWhenTheHostDoesNotAnswer() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection; the status is set to -1 first, so
        // reaching 0 proves that this call wrote it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Utilities.CONNECTION_STATUS = -1;
        Utilities.isURLReachable(activity);
        waitFor("no network", () -> Utilities.CONNECTION_STATUS == 0);

        // A connected Wi-Fi network is given next, so the check goes on to the host, and the
        // status must become 2 when the host does not answer.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Utilities.isURLReachable(activity);
        waitFor("the failed connection", () -> Utilities.CONNECTION_STATUS == 2);
    }

    @Test
    public void getResIdFindsADrawableByNameElseMinusOne() {
        // getResId looks up a field by name in the given R class and returns -1 for an unknown
        // name.
        assertEquals(R.drawable.mansmall, Utilities.getResId("mansmall", R.drawable.class));
        assertEquals(-1, Utilities.getResId("no_such_picture", R.drawable.class));
    }

    @Test
    public void withoutAPhotoTheManOrWomanPlaceholderShows() {
        ImageView woman = new ImageView(activity), man = new ImageView(activity);
        // An empty photo path falls back to a placeholder chosen by the third argument: 2 gives
        // the woman drawable and 1 gives the man drawable, as the checks below show.
        Utilities.loadUserPhoto("", woman, 2, activity, 0);
        Utilities.loadUserPhoto("", man, 1, activity, 0);
        // Idles so that any image loading posted to the main looper finishes before the drawables
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.womansmall, shadowOf(woman.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.mansmall, shadowOf(man.getDrawable()).getCreatedFromResId());
    }
}
