/*
 * Opens a member's own list tiles and compares what they show with the server's data.
 * namesListedBy waits until the adapter holds the expected count, idles so the rows are laid out,
 * and then reads the name on each row. The asserted order is latest first. The outbox and balance
 * tests read a ListView row and a text view, and check that the upgrade button adds its fragment.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** Job 15: the dashboard tiles of the member's own lists: likes, blocks, visitors, sent messages and the message balance. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest extends AppTestBase {

    /** The names on the member cards of a tile's list, once the server's count of members is in. */
    private List<String> namesListedBy(int memberId, int tileId, int count) {
        // The tile's screen shows its members in this RecyclerView.
        RecyclerView list = openTile(memberId, tileId).findViewById(R.id.recyclerView);
        // Waiting for the exact count, not just any items, so the read starts after the server's
        // whole answer is in.
        waitFor("the members", () -> list.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Reads the laid-out children rather than the adapter, so only rows the RecyclerView has
        // attached are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.nameTextView)).getText().toString());
        }
        return names;
    }

    @Test
    public void likesBlocksAndVisitorsListTheMembersFromTheServerLatestFirst() {
        // Likes and visitors are member 1's own lists, each with two members.
        assertEquals(Arrays.asList("Chloe Perry", "Emma Richardson"), namesListedBy(1, R.id.likesList, 2));
        assertEquals(Arrays.asList("Sophie Powell", "Olivia Bailey"), namesListedBy(1, R.id.whoVisitedMe, 2));
        // The block list belongs to member 22, so it uses that member's session and tile.
        assertEquals(Arrays.asList("Adam Carter"), namesListedBy(22, R.id.blocksList, 1)); // Lily blocked Adam
    }

    @Test
    public void outboxListsTheSentMessages() {
        ListView list = openTile(1, R.id.outboxMsgs).findViewById(R.id.listView);
        waitFor("the sent messages", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View sent = list.getAdapter().getView(0, null, list);
        assertEquals("Chloe Perry", ((TextView) sent.findViewById(android.R.id.text1)).getText().toString());
        // The row's second line is the send time, as formatted text.
        assertEquals("2025-11-19 17:10", ((TextView) sent.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void messageBalanceShowsTheBalanceWithAnUpgradeButton() {
        View screen = openTile(1, R.id.messagesBalance);
        TextView balance = screen.findViewById(R.id.balanceTextView);
        waitFor("the balance", () -> balance.getText().length() > 0);
        // Member 1's balance from the server is 3.
        assertEquals("Your message balance: 3", balance.getText().toString());
        screen.findViewById(R.id.upgradeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling commits the transaction, so the upgrade fragment can be found by its tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UpgradeFragment"));
    }
}
