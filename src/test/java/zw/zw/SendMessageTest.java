/*
 * Sends private messages from the compose dialog, which is opened by signing in, opening a
 * recipient's profile and tapping its message button. The tests check the success toast, the
 * sender's balance held on the test server, the rows in both members' boxes, the field error on
 * blank text, the error toast on failed calls, and the server's refusal when no balance is left.
 * firstRowOfBox signs in as another member and builds a new dashboard, so it must come after the
 * dialog work.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zw.zw.activities.ProfileActivity;
import zw.zw.utils.Utilities;

/** Job 11: a private message written in the compose dialog, opened from the recipient's profile. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTest extends AppTestBase {

    /** Signs the sender in, opens the recipient's profile and taps its message button. */
    private DialogFragment compose(int sender, int recipient) {
        signIn(sender);
        // This assigns the inherited activity field, so later steps in the test use the same
        // activity's fragment manager.
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Utilities.openUserProfile(recipient, activity);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment profile = activity.getSupportFragmentManager().findFragmentByTag("UserProfileFragment");
        TextView name = profile.requireView().findViewById(R.id.memberNameTextView);
        // The message button is tapped only once the profile's name has loaded.
        waitFor("the profile", () -> name.getText().length() > 0);
        profile.requireView().findViewById(R.id.sendPrvMsgFab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SendPrvMsgsFragment");
    }

    private static void send(DialogFragment dialog, String text) {
        ((EditText) dialog.requireView().findViewById(R.id.msgContentEditTextView)).setText(text);
        // The click is not followed by a wait, so each test picks its own: idling, waitFor or
        // awaitApi.
        dialog.requireView().findViewById(R.id.sendMsgBtn).performClick();
    }

    /** The first row of the inbox or outbox tile of a new dashboard of the member. */
    private static String firstRowOfBox(int memberId, int tile) {
        // A separate sign-in and ProfileActivity let the same test check the other member's boxes
        // after sending.
        signIn(memberId);
        ProfileActivity home = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        home.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = home.findViewById(R.id.listView);
        waitFor("the messages", () -> list.getAdapter() != null);
        // Row 0 is read because it holds the newest message.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void sentMessageReachesTheRecipientUsesTheBalanceAndClosesTheDialog() {
        DialogFragment dialog = compose(1, 18);
        assertEquals("Emma Richardson", ((TextView) dialog.requireView().findViewById(R.id.userNameTextView)).getText().toString());
        send(dialog, "Hello Emma, thank you for your message.");
        waitFor("the dialog to close", () -> !dialog.isAdded());

        assertEquals("Your message was sent", ShadowToast.getTextOfLatestToast());
        // The balance goes from 3 to 2 for one sent message; the failure test shows it is still 3
        // when no send succeeds.
        assertEquals(2, server.member(1).get("msgsBalance").getAsInt());
        assertEquals("Emma Richardson", firstRowOfBox(1, R.id.outboxMsgs));
        // The bullet shows the message is unread in the recipient's inbox.
        assertEquals("● Adam Carter", firstRowOfBox(18, R.id.inboxMsgs));
    }

    @Test
    public void emptyTextIsRefusedOnTheField() {
        DialogFragment dialog = compose(1, 18);
        send(dialog, "   ");
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = dialog.requireView().findViewById(R.id.msgContentEditTextView);
        assertEquals(context().getString(R.string.message_content_required), field.getError().toString());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void aMessageThatDoesNotGoIsToldAndKeptInTheDialog() {
        DialogFragment dialog = compose(1, 18);
        String error = context().getString(R.string.there_is_error);
        server.failCalls(0, "sendPrvMessage"); // the network fails
        send(dialog, "Hello Emma");
        awaitApi();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // A count of 1 shows that a failed send produces exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());

        server.failCalls(500, "sendPrvMessage"); // the server answers an error without a body
        send(dialog, "Hello Emma");
        awaitApi();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // The second failure adds exactly one more toast, two in all.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(dialog.getDialog().isShowing());
        // The balance stays at 3 because neither failed send was counted.
        assertEquals(3, server.member(1).get("msgsBalance").getAsInt());
    }

    @Test
    public void aMessageSentJustBeforeTheDialogIsClosedIsStillConfirmed() {
        DialogFragment dialog = compose(1, 18);
        send(dialog, "Hello Emma");
        // Back is pressed before the answer arrives, and executePendingTransactions removes the
        // dialog at once. awaitApi then lets the call finish, and the toast and the balance drop
        // still follow.
        dialog.requireView().findViewById(R.id.backBtn).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        awaitApi();
        assertEquals("Your message was sent", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.member(1).get("msgsBalance").getAsInt());
    }

    @Test
    public void noBalanceLeftToastsTheServersRefusalAndKeepsTheDialog() {
        DialogFragment dialog = compose(17, 1); // Sarah has no message balance
        send(dialog, "Hello Adam");
        // The refusal text comes from the server's answer and is shown as a toast, while the
        // dialog stays open.
        waitFor("the refusal", () -> "You have no message balance left, please upgrade".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.getDialog().isShowing());
    }
}
