/*
 * Signs member 1 in, opens member 18's profile in a new ProfileActivity, waits for it to load,
 * taps its report button, and keeps the report dialog and its reason field for the tests. One test
 * sends a reason and checks the toast, the closing dialog and the single report the test server
 * stored. The other checks that a blank reason is refused on the field while the dialog stays
 * open.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zw.zw.activities.ProfileActivity;
import zw.zw.utils.Utilities;

/** Job 12: Adam reports Emma Richardson (18) from her profile's report button. */
@RunWith(RobolectricTestRunner.class)
public class ReportMemberTest extends AppTestBase {

    /**
     * Assigned again in openReportDialog before each test, since JUnit makes a new instance for
     * every test method.
     */
    private DialogFragment dialog;
    private EditText reason;

    @Before
    public void openReportDialog() {
        signIn(1);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Opening the profile adds the UserProfileFragment, which is found by its tag once the
        // looper has been idled.
        Utilities.openUserProfile(18, activity);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment profile = activity.getSupportFragmentManager().findFragmentByTag("UserProfileFragment");
        TextView name = profile.requireView().findViewById(R.id.memberNameTextView);
        // The report button is tapped only after the name has loaded, so the dialog has the
        // member's data.
        waitFor("the profile", () -> name.getText().length() > 0);
        profile.requireView().findViewById(R.id.reportFab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ReportUserFragment");
        reason = dialog.requireView().findViewById(R.id.reasonEditText);
    }

    @Test
    public void reportIsStoredToastedAndClosesTheDialog() {
        assertEquals("Emma Richardson", ((TextView) dialog.requireView().findViewById(R.id.userNameTextView)).getText().toString());
        reason.setText("Asks for money");
        dialog.requireView().findViewById(R.id.sendReportBtn).performClick();
        // The dialog closes only after the server's answer, so the test waits for it to be removed
        // instead of idling once.
        waitFor("the dialog to close", () -> !dialog.isAdded());

        assertEquals("Your report was sent, thank you", ShadowToast.getTextOfLatestToast());
        // Exactly one report is stored, carrying the reporter's id 1, the reported member's id 18
        // and the typed reason.
        assertEquals(1, server.reports().size());
        JsonObject report = server.reports().get(0);
        assertEquals(1, report.get("reporter").getAsInt());
        assertEquals(18, report.get("memberId").getAsInt());
        assertEquals("Asks for money", report.get("reason").getAsString());
    }

    @Test
    public void emptyReasonIsRefusedOnTheField() {
        // Whitespace alone counts as an empty reason: the error is set on the field and the dialog
        // stays showing.
        reason.setText("  ");
        dialog.requireView().findViewById(R.id.sendReportBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context().getString(R.string.report_reason_required), reason.getError().toString());
        assertTrue(dialog.getDialog().isShowing());
    }
}
