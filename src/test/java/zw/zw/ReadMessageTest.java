/*
 * Drives the inbox of signed-in member 1 under Robolectric: each test starts on the inbox tile,
 * reads the list rows once their adapter is set, taps a row to reach the message details, and
 * checks how the message is shown and what its buttons do. openRow calls inboxRows first, so the
 * list has loaded before the click. The main looper is idled after each click so the fragment
 * transaction it posts is committed before the shown fragment is checked. A leading bullet marks
 * an unread row, and it is gone once that message has been opened.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zw.zw.Fragments.Dashboard.MsgsInboxFragment;
import zw.zw.Fragments.Dashboard.MsgsReceivedDetailsFragment;

/** Job 10: Adam reads his inbox (msg 2 from Emma Richardson, msg 1 from the administration). */
@RunWith(RobolectricTestRunner.class)
public class ReadMessageTest extends AppTestBase {

    @Before
    public void openInbox() {
        // Member 1 is signed in and the inbox tile opened before every test, so each test starts
        // on the inbox list.
        openTile(1, R.id.inboxMsgs);
    }

    /** The inbox's rows (first line of each), once the server's answer is in. */
    private String[] inboxRows() {
        // Checking the class first makes a wrong screen fail with a clear message instead of a
        // failed view lookup.
        assertEquals(MsgsInboxFragment.class, shown().getClass());
        ListView list = shown().requireView().findViewById(R.id.listView);
        // The adapter stays null until the server's answer is bound, and calling getCount before
        // that would throw a NullPointerException.
        waitFor("the inbox", () -> list.getAdapter() != null);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter build a fresh row for every position, so all
            // rows are read whether or not the list has been laid out.
            View row = list.getAdapter().getView(i, null, list);
            rows[i] = ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
        }
        return rows;
    }

    /** Taps a row of the inbox and waits for the message's details. */
    private View openRow(int position) {
        // Called only for its class check and its wait for the loaded list; the returned rows are
        // ignored.
        inboxRows();
        ListView list = shown().requireView().findViewById(R.id.listView);
        // The position is passed as both the position and the row id of the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling runs the transaction the click posted, so the details fragment is on screen for
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MsgsReceivedDetailsFragment.class, shown().getClass());
        View details = shown().requireView();
        TextView sender = details.findViewById(R.id.userNameTextView);
        // The sender's name stays empty until the message has loaded, so it marks the details as
        // ready.
        waitFor("the message", () -> sender.getText().length() > 0);
        return details;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void openedMessageShowsItsTextIsMarkedReadAndBackReturnsToTheInbox() {
        // Two unread rows are expected, each with the bullet.
        String[] unread = inboxRows(); // newest first
        assertEquals(2, unread.length);
        assertEquals("● Emma Richardson", unread[0]);
        assertEquals("● Administration", unread[1]);

        View details = openRow(0);
        assertEquals("Emma Richardson", text(details, R.id.userNameTextView));
        assertEquals("Hello Adam, I read your profile and would like to know more about your plans.",
                text(details, R.id.msgContentTextView));
        // A plain message uses the text layout while the web layout is hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.msgContentLayout4TextView).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.msgContentLayout4Web).getVisibility());

        // Going back reloads the inbox, and the first row no longer has its bullet because that
        // message was opened.
        details.findViewById(R.id.backBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] rows = inboxRows();
        assertEquals("Emma Richardson", rows[0]); // now read
        assertEquals("● Administration", rows[1]);
    }

    @Test
    public void adminMessageIsShownAsHtmlAndCannotBeAnswered() {
        View details = openRow(1);
        assertEquals(View.VISIBLE, details.findViewById(R.id.msgContentLayout4Web).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.msgContentLayout4TextView).getVisibility());
        WebView web = details.findViewById(R.id.msgContentWebView);
        // The administration message is loaded into the WebView through loadDataWithBaseURL, and
        // only the start of the HTML is checked.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>Welcome</h3>"));

        details.findViewById(R.id.replyBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Replying to the administration shows a toast instead of opening the compose dialog.
        assertEquals(context().getString(R.string.contact_us_using_button_of_that), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SendPrvMsgsFragment"));
    }

    @Test
    public void replyOpensTheComposeDialogAndTheSenderOpensTheProfile() {
        View details = openRow(0);
        details.findViewById(R.id.replyBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment compose = activity.getSupportFragmentManager().findFragmentByTag("SendPrvMsgsFragment");
        // The compose dialog receives the sender's id, 18, as its userId argument.
        assertEquals(18, compose.requireArguments().getInt("userId"));
        assertEquals("Emma Richardson", text(compose.requireView(), R.id.userNameTextView));
        ((DialogFragment) compose).dismiss();

        // The compose dialog has been dismissed, so this click reaches the sender's row on the
        // details screen, which opens the profile fragment.
        details.findViewById(R.id.itemContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment profile = activity.getSupportFragmentManager().findFragmentByTag("UserProfileFragment");
        TextView name = profile.requireView().findViewById(R.id.memberNameTextView);
        // The profile loads asynchronously, so the test waits for the name rather than reading it
        // at once.
        waitFor("Emma's profile", () -> name.getText().toString().equals("Emma Richardson"));
    }
}
