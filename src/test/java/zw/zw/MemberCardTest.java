/*
 * Opens the visitors' screen on its third tab, where the first card is member 28, and taps that
 * card's buttons. Like and block are checked two ways: by the toast of the server's message and by
 * the lists stored on the server's member. The profile, message and report buttons are checked by
 * the DialogFragment each adds under a known tag and by the member id in its arguments.
 * showNewWomen must run first, after signIn when a member session is needed, because the other
 * helpers use the card it stores.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zw.zw.Fragments.Dashboard.MsgsReplyFragment;
import zw.zw.Fragments.Dashboard.ReportUserFragment;
import zw.zw.Fragments.Dashboard.UserProfileFragment;
import zw.zw.activities.VisitorsActivity;

/** Job 3: the buttons of a member card, on the visitors' "new women" tab (first card: Zoe Simmons, id 28). */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest extends AppTestBase {

    /**
     * The member on the first card; every dialog a card opens must carry this id as "userId".
     */
    private static final int ZOE = 28;
    private VisitorsActivity activity;
    private View firstCard;

    private void showNewWomen() {
        activity = Robolectric.buildActivity(VisitorsActivity.class).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Index 2 is the "new women" tab.
        pager.setCurrentItem(2);
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recyclerView);
        // The list loads from the server after setup, so this waits for items.
        waitFor("the new women", () -> list.getAdapter().getItemCount() > 0);
        // Idling lets the RecyclerView lay out, so position 0 has a view holder; without it the
        // next line gets null.
        shadowOf(Looper.getMainLooper()).idle();
        firstCard = list.findViewHolderForAdapterPosition(0).itemView;
    }

    private void tap(int buttonId, String expectedToast) {
        firstCard.findViewById(buttonId).performClick();
        // The toast text comes from the server's answer, so tapping the same button twice can give
        // two different messages.
        waitFor("the toast " + expectedToast, () -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog that a card button opened, with the card's member as its "userId"; then closed. */
    private DialogFragment opened(int buttonId, String tag) {
        firstCard.findViewById(buttonId).performClick();
        // Idling commits the show transaction, so findFragmentByTag can find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertEquals(ZOE, dialog.requireArguments().getInt("userId"));
        dialog.dismiss();
        // Idling after dismiss removes the fragment before the next button is tried under the same
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static boolean listHas(int memberId, String list, int id) {
        // JsonArray.contains compares by value, so a new JsonPrimitive of the id matches the
        // stored entry.
        return server.member(memberId).getAsJsonArray(list).contains(new JsonPrimitive(id));
    }

    @Test
    public void likeAndBlockAreStoredByTheServerAndItsMessageToasted() {
        signIn(1);
        showNewWomen();
        tap(R.id.addToFavBtn, "Added to your likes");
        assertTrue(listHas(1, "likes", ZOE));
        // A second like of the same member is refused with its own message.
        tap(R.id.addToFavBtn, "This member is already in your likes");
        tap(R.id.banMemberBtn, "Added to your block list");
        assertTrue(listHas(1, "blocks", ZOE));
    }

    @Test
    public void aVisitorsLikeIsRefusedWithTheServersMessage() {
        showNewWomen();
        // Without signIn there is no session, so the like is refused and the server's message is
        // what the toast shows.
        tap(R.id.addToFavBtn, "Please sign in again");
    }

    @Test
    public void profileMessageAndReportButtonsOpenTheirDialogsForTheCardsMember() {
        signIn(1);
        showNewWomen();
        assertTrue(opened(R.id.memberProfileBtn, "UserProfileFragment") instanceof UserProfileFragment);
        // Tapping the card's top area opens the same profile dialog as the profile button.
        assertTrue(opened(R.id.topOfCardLinearLayout, "UserProfileFragment") instanceof UserProfileFragment);
        assertTrue(opened(R.id.sendPrivateMessageBtn, "SendPrvMsgsFragment") instanceof MsgsReplyFragment);
        assertTrue(opened(R.id.reportMemberBtn, "ReportUserFragment") instanceof ReportUserFragment);
    }
}
