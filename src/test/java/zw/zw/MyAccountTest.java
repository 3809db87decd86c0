/*
 * Opens account tiles of the dashboard for a given member through openTile and works each screen
 * against the server. Each test makes a change through the UI and waits for the toast or text that
 * marks the server's answer. It then reads the server's stored member to prove the change. The
 * privacy test also reopens the member's profile to see the effect, and the delete request ends
 * with a cleared session and a jump to sign-in.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Utilities;

/** Job 16: the dashboard tiles of the member's account: privacy, success stories, activation, deletion. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends AppTestBase {

    /**
     * Matches the exact text; an earlier toast with the same text would satisfy it at once.
     */
    private static void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void privacyIsFilledFromTheServerAndASaveChangesWhatTheProfileShows() {
        View screen = openTile(1, R.id.emailMobilePrivacy); // Adam shows his email, not his mobile
        SwitchCompat email = screen.findViewById(R.id.showEmailSwitch), mobile = screen.findViewById(R.id.showMobileSwitch);
        // A checked email switch is the sign that the server's settings arrived; mobile is read
        // only after that.
        waitFor("the privacy settings", email::isChecked);
        assertFalse(mobile.isChecked());

        // Each click toggles its switch, turning email off and mobile on.
        email.performClick();
        mobile.performClick();
        screen.findViewById(R.id.savePrivacyBtn).performClick();
        waitForToast("Your privacy settings were saved");
        // The server stores each privacy choice as 0 or 1.
        assertEquals(0, server.member(1).get("showEmail").getAsInt());
        assertEquals(1, server.member(1).get("showMobile").getAsInt());

        // Opens member 1's profile dialog in this same activity, to see what the new settings
        // show.
        Utilities.openUserProfile(1, activity);
        shadowOf(Looper.getMainLooper()).idle();
        View profile = activity.getSupportFragmentManager().findFragmentByTag("UserProfileFragment").getView();
        TextView shownMobile = profile.findViewById(R.id.mobileTextView);
        // The mobile field filling in marks the profile as loaded.
        waitFor("the profile", () -> shownMobile.getText().length() > 0);
        assertEquals("96551001317", shownMobile.getText().toString());
        // Email is now hidden, so its field stays empty.
        assertEquals("", ((TextView) profile.findViewById(R.id.emailTextView)).getText().toString());
    }

    @Test
    public void successStoriesListTheServersStories() {
        ListView list = openTile(1, R.id.successStories).findViewById(R.id.listView);
        waitFor("the stories", () -> list.getAdapter() != null);
        // The server has three stories; each row puts its title in the platform's text1 view.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Adam and Layla", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void activationNeedsACodeAndTheServerChecksIt() {
        View screen = openTile(15, R.id.activateAccount); // Peter, not activated, code ACT7015
        EditText code = screen.findViewById(R.id.activationCodeEditText);
        screen.findViewById(R.id.activateBtn).performClick();
        // An empty code is rejected before any request and shown as the field's error.
        assertEquals("Please enter the activation code", code.getError().toString());

        code.setText("ACT0000");
        screen.findViewById(R.id.activateBtn).performClick();
        waitForToast("Wrong activation code");
        // After a wrong code the server still holds the member as not activated.
        assertEquals(0, server.member(15).get("activated").getAsInt());

        code.setText("ACT7015");
        screen.findViewById(R.id.activateBtn).performClick();
        TextView result = screen.findViewById(R.id.activationResultTextView);
        // Success is shown in the result text view rather than as a toast.
        waitFor("the activation", () -> result.getText().length() > 0);
        assertEquals("Your account is activated", result.getText().toString());
        assertEquals(1, server.member(15).get("activated").getAsInt());
    }

    @Test
    public void theDeleteRequestDeletesTheAccountOnTheServerAndSignsOut() {
        // This tile first asks for confirmation; clicking the positive button accepts it.
        openTile(17, R.id.requestSuccess);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request form is the screen shown after confirming.
        View screen = shown().getView();
        ((EditText) screen.findViewById(R.id.noteEditText)).setText("I got married");
        screen.findViewById(R.id.sendRequestBtn).performClick();
        waitForToast("Your account was deleted");
        assertTrue(server.member(17).get("deleted").getAsBoolean());
        assertEquals("I got married", server.member(17).get("deleteNote").getAsString());
        // Deleting also clears the local session and sends the user back to sign-in.
        assertFalse(SharedPrefManager.getmInstance(context()).isLoggedIn());
        assertEquals(LoginByGoogleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
