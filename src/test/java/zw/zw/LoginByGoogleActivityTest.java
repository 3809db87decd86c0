/*
 * Drives the Google sign-in screen under Robolectric and feeds it a fake Google answer through the
 * activity's shadow, so the activity's own result handling runs as if the real sign-in screen had
 * replied. The helpers run in a fixed order: tapSignIn returns the pending request, googleAnswers
 * delivers an account or a cancellation, and waitForProfileActivity takes the ProfileActivity
 * launch that follows. Assertions then read the session stored in SharedPrefManager, the latest
 * toast, the progress bar and the button states. The shared server field records members created
 * by sign-up and can be told to fail a call. Other tests cover the order of the checks, a stored
 * session skipping the screen, and the terms and privacy dialogs.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;

import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.activities.ProfileActivity;
import zw.zw.storage.SharedPrefManager;

/** Job 8: sign in with Google, the checks before it, a stored session, and the terms pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginByGoogleActivityTest extends AppTestBase {

    /**
     * Rebuilt before every test, so no screen state carries from one test to the next.
     */
    private LoginByGoogleActivity activity;
    /**
     * Its queues of started activities are consumed in order, so each helper must take its item
     * off before the next one looks.
     */
    private ShadowActivity shadow;

    @Before
    public void openSignIn() {
        // setup() runs create, start and resume, so the layout's buttons exist before the first
        // click.
        activity = Robolectric.buildActivity(LoginByGoogleActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /** Picks the gender and agrees, taps Sign in and returns the Google sign-in request. */
    private ShadowActivity.IntentForResult tapSignIn(int genderButton) {
        // The order matters: the Sign in click checks gender first and agreement second, as
        // signInNeedsGenderThenAgreement shows.
        activity.findViewById(genderButton).performClick();
        activity.findViewById(R.id.checkboxAgreement).performClick();
        activity.findViewById(R.id.sign_in_button).performClick();
        // Draining this queue keeps later getNextStartedActivity calls, such as the null checks,
        // from seeing the sign-in request.
        shadow.getNextStartedActivity(); // the same request, also listed as started
        // Null when a failed check stopped the click before any request was started.
        return shadow.getNextStartedActivityForResult();
    }

    /** Google's answer as its sign-in screen hands it back (the extras GoogleSignIn reads). */
    private void googleAnswers(ShadowActivity.IntentForResult request, GoogleSignInAccount account, Status status) {
        // With a null account the extra is null, so the result carries only the Status.
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", status);
        // The result code follows the account: an account gives RESULT_OK and null gives
        // RESULT_CANCELED. receiveResult matches the request's Intent and hands the result to the
        // activity.
        shadow.receiveResult(request.intent, account != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /**
     * Only the Google id, the email and the display name vary; the token and the empty scope set
     * are fixed.
     */
    private static GoogleSignInAccount account(String id, String email, String name) {
        // zaa is the library's own factory (what its sign-in screen builds from Google's answer)
        return GoogleSignInAccount.zaa(id, "id-token", email, name, null, null, null, 0L, email, new HashSet<>());
    }

    private Intent waitForProfileActivity() {
        // It peeks rather than takes, so the launch is consumed only once it is known to be
        // ProfileActivity. If some other activity sits first in the queue, this condition never
        // holds.
        waitFor("ProfileActivity", () -> shadow.peekNextStartedActivity() != null
                && ProfileActivity.class.getName().equals(shadow.peekNextStartedActivity().getComponent().getClassName()));
        return shadow.getNextStartedActivity();
    }

    /** Signs in with a Google account and returns the started ProfileActivity. */
    private Intent signInWith(int genderButton, GoogleSignInAccount account) {
        ShadowActivity.IntentForResult request = tapSignIn(genderButton);
        // Failing here points at the checks that stopped the click, instead of a
        // NullPointerException inside googleAnswers.
        assertNotNull("the Google sign-in screen is started", request);
        googleAnswers(request, account, Status.RESULT_SUCCESS);
        return waitForProfileActivity();
    }

    private Intent googleSignsInAdam() {
        // This Google id belongs to a member the server already has; the first test expects it to
        // resolve to member 1.
        return signInWith(R.id.radio_male, account("g-adam-1001", "adam.carter@example.com", "Adam Carter"));
    }

    @Test
    public void googleAccountSignsInTheKnownMemberAndOpensProfile() {
        Intent profile = googleSignsInAdam();

        // Both flags together make the profile replace the sign-in task, so Back does not return
        // to the sign-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, profile.getFlags());
        // The stored user is the server's existing member, with its id and API key, not a new
        // record.
        assertEquals(1, SharedPrefManager.getmInstance(context()).getUser().getId());
        assertEquals("key-adam-0001", SharedPrefManager.getmInstance(context()).getUser().getApiKey());
        assertEquals("Welcome Adam Carter", ShadowToast.getTextOfLatestToast());
        // The progress bar shown during the server call is hidden again once it succeeds.
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void newGoogleAccountCreatesAMemberOfTheChosenGender() {
        signInWith(R.id.radio_female, account("g-new-1", "nora.new@example.com", "Nora New"));

        int id = SharedPrefManager.getmInstance(context()).getUser().getId();
        assertEquals("Nora New", server.member(id).get("name").getAsString());
        // Choosing the female radio button is sent to the server as gender 2.
        assertEquals(2, server.member(id).get("gender").getAsInt());
        assertEquals("g-new-1", server.member(id).get("googleId").getAsString());
    }

    @Test
    public void signInNeedsGenderThenAgreement() {
        // With nothing selected, the gender message comes first and no activity starts.
        activity.findViewById(R.id.sign_in_button).performClick();
        assertEquals(context().getString(R.string.validateSelectGender), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // With a gender but no agreement, the second message appears. The checks therefore run
        // gender first, then agreement.
        activity.findViewById(R.id.radio_male).performClick();
        activity.findViewById(R.id.sign_in_button).performClick();
        assertEquals(context().getString(R.string.validateAggreement), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void failedGoogleSignInHidesTheProgressAndSignsNobodyIn() {
        // A cancelled Status with no account, as when the user backs out of Google's screen.
        googleAnswers(tapSignIn(R.id.radio_male), null, new Status(CommonStatusCodes.CANCELED));
        // Idling the main looper runs the posted result handling before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertFalse(SharedPrefManager.getmInstance(context()).isLoggedIn());
        assertNull(shadow.getNextStartedActivity());
        // Sign in stays enabled, so the user can try again.
        assertTrue(activity.findViewById(R.id.sign_in_button).isEnabled());
    }

    @Test
    public void aSignUpAnsweredWithAnHttpErrorHidesTheProgressAndSaysSo() {
        // Google's part succeeds, but the app's own sign-up call is answered with HTTP 500.
        server.failCalls(500, "createSocialUser");
        googleAnswers(tapSignIn(R.id.radio_male), account("g-adam-1001", "adam.carter@example.com", "Adam Carter"), Status.RESULT_SUCCESS);
        // Lets the failing call complete before the progress bar and toast are read.
        awaitApi();

        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(context().getString(R.string.there_is_error), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefManager.getmInstance(context()).isLoggedIn());
    }

    @Test
    public void signOutEnablesSignInAgain() {
        googleSignsInAdam();
        // After sign-in the two buttons swap their enabled states.
        assertFalse(activity.findViewById(R.id.sign_in_button).isEnabled());
        assertTrue(activity.findViewById(R.id.sign_out_button).isEnabled());

        activity.findViewById(R.id.sign_out_button).performClick();
        // Sign-out completes later, so the test waits on the sign-in button before checking the
        // others.
        waitFor("signed out", () -> activity.findViewById(R.id.sign_in_button).isEnabled());
        assertFalse(activity.findViewById(R.id.sign_out_button).isEnabled());
        assertFalse(activity.findViewById(R.id.revoke_access_button).isEnabled());
    }

    @Test
    public void storedSessionSkipsTheScreen() {
        // A session is already stored for member 1, so a freshly built screen should forward at
        // once.
        signIn(1);
        LoginByGoogleActivity again = Robolectric.buildActivity(LoginByGoogleActivity.class).setup().get();
        // The forward happens during setup, so it is queued without any click.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    /** Taps the link and returns the dialog's title and the page its WebView shows. */
    private String[] pageDialogOf(int link) {
        // Keeps the dialog shown before the tap, so the wait can tell a new dialog from an old
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(link).performClick();
        // The page comes from the server before the dialog appears, so this waits for a new dialog
        // that is also showing.
        waitFor("the page dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // The WebView is the first child of the alert's custom panel.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The loaded data is decoded as Base64 and then read as UTF-8 text to get the page's HTML.
        String html = new String(Base64.decode(shadowOf(page).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        // Dismissed here, so the next call's latest dialog is a different one.
        dialog.dismiss();
        return new String[]{title.getText().toString(), html};
    }

    @Test
    public void termsAndPrivacyLinksShowTheServersPagesInDialogs() {
        String[] terms = pageDialogOf(R.id.termsOfUseTextView);
        assertEquals("Terms of use", terms[0]);
        // The HTML is also passed as the assertion message, so a failure prints the whole page.
        assertTrue(terms[1], terms[1].contains("<h2>Terms of use</h2>"));

        String[] privacy = pageDialogOf(R.id.privacyPolicyTextView);
        assertEquals("Privacy policy", privacy[0]);
        assertTrue(privacy[1], privacy[1].contains("<h2>Privacy policy</h2>"));
    }
}
