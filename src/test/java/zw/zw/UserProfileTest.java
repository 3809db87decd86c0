/*
 * Opens member 24's profile dialog from the visitors screen while member 1 is signed in, and
 * checks every field it shows. It also checks that the visit, the like and the block reach the
 * test server, and which dialog each button opens. openSophiesProfile must run first, because it
 * sets the activity and profile fields that text, tapOpens and tapToasts read. The mobile number
 * shows as empty text, and tapping either contact field opens the upgrade dialog.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zw.zw.Fragments.Dashboard.MsgsReplyFragment;
import zw.zw.Fragments.Dashboard.ReportUserFragment;
import zw.zw.Fragments.Dashboard.UpgradeFragment;
import zw.zw.activities.VisitorsActivity;
import zw.zw.utils.Utilities;

/** Job 7: Adam (1) views the profile of Sophie Powell (24), who shows her e-mail but not her mobile. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest extends AppTestBase {

    /**
     * Typed as VisitorsActivity; within this class it hides the inherited field of the same name.
     */
    private VisitorsActivity activity;
    /**
     * Held as a DialogFragment so requireView can be used; openSophiesProfile sets it.
     */
    private DialogFragment profile;

    private void openSophiesProfile() {
        signIn(1);
        activity = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        Utilities.openUserProfile(24, activity);
        // Idling commits the fragment transaction that shows the profile; without it the lookup by
        // tag could return null.
        shadowOf(Looper.getMainLooper()).idle();
        profile = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UserProfileFragment");
        // The dialog exists before its data does, so the name is waited for and the field checks
        // run on loaded data.
        waitFor("the profile", () -> "Sophie Powell".equals(text(R.id.memberNameTextView)));
    }

    private String text(int id) {
        return ((TextView) profile.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Clicks a profile control and finds the dialog it opened by tag, then dismisses it and idles
     * again, so the next tap finds only its own dialog; two taps that open dialogs with the same
     * tag rely on this.
     */
    private Fragment tapOpens(int id, String tag) {
        profile.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * The latest toast is read, so each call waits for its own message, and a following call must
     * expect a different text to prove that its own click produced it.
     */
    private void tapToasts(int id, String message) {
        profile.requireView().findViewById(id).performClick();
        waitFor(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theProfileShowsEveryFieldFromTheServerAndTheVisitIsRecorded() {
        openSophiesProfile();
        // Pairs of view id and expected text; the age, city and country view joins the three with
        // dots, and the mobile view is empty because the member hides it.
        Object[][] shown = {
                {R.id.memberNameMainTextView, "Sophie Powell"}, {R.id.internationalIdTextView, "KW1024"},
                {R.id.ageCityCountryTextView, "33.Jeddah.Saudi Arabia"}, {R.id.genderTextView, "Female"},
                {R.id.ageTextView, "33"}, {R.id.countryTextView, "Saudi Arabia"},
                {R.id.memberResidenceCountryTextView, "Saudi Arabia"}, {R.id.cityTextView, "Jeddah"},
                {R.id.martialStatusTextView, "Single"}, {R.id.zwagTypeTextView, "Standard marriage"},
                {R.id.acceptMultiTextView, "No"}, {R.id.lastActivityTextView, "2025-11-07 00:12"},
                {R.id.emailTextView, "sophie.powell@example.com"}, {R.id.mobileTextView, ""}, // mobile hidden
                {R.id.lengthTextView, "155"}, {R.id.weightTextView, "61"}, {R.id.skinColorTextView, "Fair"},
                {R.id.hairColorTextView, "Black"}, {R.id.hairTypeTextView, "Straight"}, {R.id.eyeColorTextView, "Brown"},
                {R.id.educationTextView, "Doctorate"}, {R.id.smokingTextView, "No"},
                {R.id.healthyTextView, "Good health"}, {R.id.childrenTextView, "None"}, {R.id.incomeTextView, "Average"},
                {R.id.incomeTypeTextView, "Monthly salary"}, {R.id.jobTextView, "Doctor"},
                {R.id.aboutmeTextView, "I am Sophie, 33, calm and family-minded; I enjoy reading, travel and sport."},
                {R.id.aboutOtherTextView, "A respectful, responsible man with a stable job."}};
        for (Object[] field : shown) {
            // The id is boxed as an Integer in the Object array, so it is cast back before the
            // lookup.
            assertEquals(field[1], text((Integer) field[0]));
        }
        // After the one visit, member 24's visitors array holds exactly member 1's id, compared as
        // JSON text.
        assertEquals("[1]", server.member(24).get("visitors").toString()); // Adam's visit
    }

    @Test
    public void likeAndBlockAreStoredAndToasted() {
        openSophiesProfile();
        // Like comes before block, and each waits for its own toast before the server state is
        // checked.
        tapToasts(R.id.likeFab, "Added to your likes");
        tapToasts(R.id.blockFab, "Added to your block list");
        // Both lists are stored under member 1, the viewer, and each holds the viewed member's id
        // 24.
        assertTrue(server.member(1).getAsJsonArray("likes").contains(new JsonPrimitive(24)));
        assertTrue(server.member(1).getAsJsonArray("blocks").contains(new JsonPrimitive(24)));
    }

    @Test
    public void messageReportMobileAndEmailOpenTheirDialogs() {
        openSophiesProfile();
        Fragment compose = tapOpens(R.id.sendPrvMsgFab, "SendPrvMsgsFragment");
        assertTrue(compose instanceof MsgsReplyFragment);
        // The compose dialog receives the viewed member's id and name through its fragment
        // arguments.
        assertEquals(24, compose.requireArguments().getInt("userId"));
        assertEquals("Sophie Powell", compose.requireArguments().getString("userName"));
        assertTrue(tapOpens(R.id.reportFab, "ReportUserFragment") instanceof ReportUserFragment);
        // Both contact fields open the upgrade dialog under the same tag, which works only because
        // tapOpens dismisses the first one.
        assertTrue(tapOpens(R.id.mobileTextView, "UpgradeFragment") instanceof UpgradeFragment);
        assertTrue(tapOpens(R.id.emailTextView, "UpgradeFragment") instanceof UpgradeFragment);
    }
}
