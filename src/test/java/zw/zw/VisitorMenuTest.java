/*
 * Exercises the visitors screen's drawer menu, bottom bar and drawer header. Screens opened from
 * either menu replace the fragment in a single container, which is shown while the tab area is
 * hidden, and the members item swaps the two back. Each tap helper idles the main looper, so the
 * fragment transaction is committed before the checks run. The home and contact items leave the
 * screen instead: one starts the members' home and the other a support e-mail chooser.
 */
package zw.zw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zw.zw.Fragments.Dashboard.AboutusFragment;
import zw.zw.Fragments.Dashboard.SearchByQRFragment;
import zw.zw.Fragments.QuickSearchFragment;
import zw.zw.Fragments.SearchByInternationalIdFragment;
import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.activities.ProfileActivity;
import zw.zw.activities.VisitorsActivity;

/** Job 2: the visitors' drawer and bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class VisitorMenuTest extends AppTestBase {

    /**
     * Typed as VisitorsActivity to reach navigationViewDrawer; it hides the inherited field of the
     * same name.
     */
    private VisitorsActivity activity;

    private void tapDrawer(int itemId) {
        // performIdentifierAction runs the item's handler as a tap would, without opening the
        // drawer.
        activity.navigationViewDrawer.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapBottom(int itemId) {
        // Bottom bar items are found as views by their menu ids and clicked.
        activity.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown in the screen's container, which is visible while the tabs are hidden. */
    private Fragment shownInContainer() {
        // Both visibilities are asserted before the fragment is returned, so every call also
        // checks the swap between container and tabs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutVisitor).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.coordinatorLayoutVisitor).getVisibility());
        return activity.getSupportFragmentManager().findFragmentById(R.id.linearLayoutVisitor);
    }

    @Test
    public void menuItemsShowTheirScreenInTheContainerAndMembersBringsTheTabsBack() {
        activity = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        tapDrawer(R.id.visitors_drawer_menu_aboutus);
        assertTrue(shownInContainer() instanceof AboutusFragment);
        tapDrawer(R.id.visitors_drawer_menu_searchid);
        assertTrue(shownInContainer() instanceof SearchByInternationalIdFragment);
        tapDrawer(R.id.visitors_drawer_menu_qr);
        assertTrue(shownInContainer() instanceof SearchByQRFragment);
        tapBottom(R.id.visitors_menu_quick_search);
        assertTrue(shownInContainer() instanceof QuickSearchFragment);

        // The members item hides the container and shows the tabs again; the next item must swap
        // them back, as the last check shows.
        tapBottom(R.id.visitors_menu_users);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coordinatorLayoutVisitor).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutVisitor).getVisibility());
        tapBottom(R.id.visitors_menu_aboutus);
        assertTrue(shownInContainer() instanceof AboutusFragment);
    }

    @Test
    public void homeOpensTheMembersHomeAndContactUsMailsTheSupport() {
        activity = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        tapBottom(R.id.visitors_menu_home);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), home.getComponent().getClassName());
        // the members' home sends a visitor to sign in
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, home).setup().get();
        assertEquals(LoginByGoogleActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // The contact item starts a chooser that wraps an ACTION_SEND e-mail to exactly one
        // support address.
        tapDrawer(R.id.visitors_drawer_menu_contactus);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void drawerHeaderShowsTheSignedInMembersNameOnly() {
        activity = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        // With no session the drawer has no header at all.
        assertEquals(0, activity.navigationViewDrawer.getHeaderCount());

        signIn(1);
        // A new activity is built after signing in, and its header is the one read below.
        activity = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        TextView name = activity.navigationViewDrawer.getHeaderView(0).findViewById(R.id.username_4_drawer);
        assertEquals("Adam James Carter", name.getText().toString());
    }
}
