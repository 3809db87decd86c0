/*
 * Robolectric tests that drive ProfileActivity against the replacement server set up by
 * AppTestBase. Each test signs a seed member in, builds the activity, waits with waitFor until the
 * server's answers have reached the views, and then checks texts, the shown screen or the started
 * intent. dashboardOf, tap and shownIn hold the steps the tests share. AppTestBase's @Before
 * clears the session before each test; within a test, each signIn overwrites the stored member.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import zw.zw.Fragments.Dashboard.ActivateAccountFragment;
import zw.zw.Fragments.Dashboard.BlocksListFragment;
import zw.zw.Fragments.Dashboard.DashboardFragment;
import zw.zw.Fragments.Dashboard.LikesListFragment;
import zw.zw.Fragments.Dashboard.MsgsBalanceFragment;
import zw.zw.Fragments.Dashboard.MsgsInboxFragment;
import zw.zw.Fragments.Dashboard.MsgsOutboxFragment;
import zw.zw.Fragments.Dashboard.PrivacyFragment;
import zw.zw.Fragments.Dashboard.RequestSuccessFragment;
import zw.zw.Fragments.Dashboard.SuccessStoriesFragment;
import zw.zw.Fragments.Dashboard.WhoVisitMeFragment;
import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.activities.ProfileActivity;

/** Job 9: the members' dashboard in ProfileActivity: counters and status from the server, its tiles. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestBase {

    /**
     * The member is saved before the build, so the activity finds a session when setup() drives it
     * through create, start and resume.
     */
    private static ProfileActivity dashboardOf(int memberId) {
        signIn(memberId);
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /**
     * Same lookup as AppTestBase.shown, but it takes the activity as an argument because these
     * tests never set the activity field.
     */
    private static Fragment shownIn(ProfileActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.relativeLayout);
    }

    /**
     * Idling the main looper runs what the click posted, such as a fragment transaction, before
     * the caller checks the screen.
     */
    private static void tap(ProfileActivity activity, int tile) {
        activity.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the membership label no longer shows the R.string.membership text and the status
     * starts with "Your account"; until then the asserts would read placeholder texts.
     */
    private static void waitForAccountAnswers(ProfileActivity activity) {
        TextView status = activity.findViewById(R.id.statusNameTextView);
        TextView membership = activity.findViewById(R.id.membershipTypeNameTextView);
        waitFor("membership and status", () -> !membership.getText().toString().equals(context().getString(R.string.membership))
                && status.getText().toString().startsWith("Your account"));
    }

    /**
     * Member 1 is expected to show two new messages, a Free membership and an activated account;
     * the badge is waited for as visible before its count is read.
     */
    @Test
    public void showsNewMessagesMembershipAndAccountStatusFromTheServer() {
        ProfileActivity activity = dashboardOf(1);
        TextView badge = activity.findViewById(R.id.newMsgsCountTextView);
        waitFor("the new-message badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        waitForAccountAnswers(activity);
        assertEquals("Free", ((TextView) activity.findViewById(R.id.membershipTypeNameTextView)).getText().toString());
        assertEquals("Your account is activated",
                ((TextView) activity.findViewById(R.id.statusNameTextView)).getText().toString());

        // An INVISIBLE badge cannot be told apart from one whose answer is still pending, so it is
        // checked only after the account answers are in.
        ProfileActivity noNews = dashboardOf(15); // not activated, no message received
        waitForAccountAnswers(noNews);
        assertEquals("Your account is not activated yet, please enter your activation code",
                ((TextView) noNews.findViewById(R.id.statusNameTextView)).getText().toString());
        assertEquals(View.INVISIBLE, noNews.findViewById(R.id.newMsgsCountTextView).getVisibility());
    }

    /**
     * Builds a fresh activity for member 1 for each tile, so no screen opened by an earlier tap is
     * still in the container; the LinkedHashMap keeps the tiles in the listed order.
     */
    @Test
    public void eachTileOpensItsScreen() {
        Map<Integer, Class<? extends Fragment>> screens = new LinkedHashMap<>();
        screens.put(R.id.messagesBalance, MsgsBalanceFragment.class);
        screens.put(R.id.inboxMsgs, MsgsInboxFragment.class);
        screens.put(R.id.outboxMsgs, MsgsOutboxFragment.class);
        screens.put(R.id.likesList, LikesListFragment.class);
        screens.put(R.id.whoVisitedMe, WhoVisitMeFragment.class);
        screens.put(R.id.blocksList, BlocksListFragment.class);
        screens.put(R.id.emailMobilePrivacy, PrivacyFragment.class);
        screens.put(R.id.successStories, SuccessStoriesFragment.class);
        screens.put(R.id.activateAccount, ActivateAccountFragment.class);
        for (Map.Entry<Integer, Class<? extends Fragment>> tile : screens.entrySet()) {
            ProfileActivity activity = dashboardOf(1);
            tap(activity, tile.getKey());
            assertEquals(tile.getValue(), shownIn(activity).getClass());
        }

        // These two tiles are checked by fragment tag: the profile screen gets the signed-in
        // member's userId 1 as an argument, and UpgradeFragment is added while the container keeps
        // showing DashboardFragment.
        ProfileActivity activity = dashboardOf(1);
        tap(activity, R.id.myProfile);
        Fragment profile = activity.getSupportFragmentManager().findFragmentByTag("UserProfileFragment");
        assertEquals(1, profile.requireArguments().getInt("userId"));
        tap(activity, R.id.upgradeSubscription);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UpgradeFragment"));
        assertEquals(DashboardFragment.class, shownIn(activity).getClass());
    }

    /**
     * The delete tile asks first: the negative button closes the dialog and keeps the dashboard.
     */
    @Test
    public void deleteAccountAsksFirst() {
        ProfileActivity activity = dashboardOf(1);
        tap(activity, R.id.requestSuccess);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertEquals(DashboardFragment.class, shownIn(activity).getClass());

        // A second tap shows a new dialog, which getLatestDialog returns; its positive button
        // replaces the dashboard with RequestSuccessFragment.
        tap(activity, R.id.requestSuccess);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertEquals(RequestSuccessFragment.class, shownIn(activity).getClass());
    }

    /**
     * No signIn, so the session cleared by AppTestBase is empty and the activity sends the visitor
     * to LoginByGoogleActivity; the flags are compared exactly, so any extra flag fails the test.
     */
    @Test
    public void visitorIsSentToSignIn() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginByGoogleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
