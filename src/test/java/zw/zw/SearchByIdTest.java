/*
 * Checks both ways of searching by international ID from the drawer of a new VisitorsActivity. An
 * ID typed into the field, or one returned by a scanner app, must open the results dialog listing
 * that single member. A blank or unknown ID, or a missing scanner app, must not open the dialog.
 * showFromDrawer stores the activity, and results and assertFound then read the dialog from its
 * fragment manager.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import zw.zw.activities.VisitorsActivity;

/** Jobs 5 and 6: search by international ID, typed or read from a QR code; both open the search-by-ID results. */
@RunWith(RobolectricTestRunner.class)
public class SearchByIdTest extends AppTestBase {

    /**
     * Set by showFromDrawer; results and the scan steps read it, so showFromDrawer must run first
     * in each test.
     */
    private VisitorsActivity activity;

    private View showFromDrawer(int itemId) {
        activity = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        // Triggering the drawer's menu item and then idling commits the fragment into the
        // linearLayoutVisitor container, whose view is returned.
        activity.navigationViewDrawer.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.linearLayoutVisitor).getView();
    }

    /**
     * Idles first so any pending transaction is committed. It returns null when no results dialog
     * has been added.
     */
    private DialogFragment results() {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SrchByIDResltFG");
    }

    private void assertFound(String name) {
        RecyclerView list = results().requireView().findViewById(R.id.recyclerView);
        // The list is filled from the server's answer, so the test waits for at least one item.
        waitFor("the member", () -> list.getAdapter().getItemCount() > 0);
        // Exactly one member must be listed, with the given name.
        assertEquals(Collections.singletonList(name), MemberNames.of(list));
    }

    /**
     * The field is returned so the caller can read the error the click set on it.
     */
    private EditText typeId(View screen, String id) {
        EditText field = screen.findViewById(R.id.internationalIdEditText);
        field.setText(id);
        screen.findViewById(R.id.btnSearch).performClick();
        return field;
    }

    @Test
    public void anInternationalIdOpensTheResultsWithThatMember() {
        typeId(showFromDrawer(R.id.visitors_drawer_menu_searchid), "KW1024");
        assertFound("Sophie Powell");
    }

    @Test
    public void anEmptyIdIsAnErrorOnTheFieldAndAnUnknownOneTheServersMessage() {
        View screen = showFromDrawer(R.id.visitors_drawer_menu_searchid);
        assertEquals("Please enter the international ID", typeId(screen, "  ").getError().toString());
        // A blank ID sets the field's error and never adds the results dialog.
        assertNull(results());

        typeId(screen, "KW9999");
        // An unknown ID shows the server's message as a toast.
        waitFor("the server's message", () -> "No member has this ID".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aScannedQrCodeIsSearchedAsAnInternationalId() {
        showFromDrawer(R.id.visitors_drawer_menu_qr).findViewById(R.id.btnScan).performClick();
        // Robolectric only records the intent started for a result, so no scanner runs. Its action
        // must be the scanner's SCAN action.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // Delivering RESULT_OK with SCAN_RESULT plays the scanner's answer back to the activity,
        // which then searches that ID.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "KW1024"));
        assertFound("Sophie Powell");
    }

    @Test
    public void withoutAScannerAppAToastTellsSo() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. That sends the scan button into its no-scanner branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        showFromDrawer(R.id.visitors_drawer_menu_qr).findViewById(R.id.btnScan).performClick();
        assertEquals("No QR code scanner app is installed", ShadowToast.getTextOfLatestToast());
        assertNull(results());
    }
}
