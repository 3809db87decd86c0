/*
 * Drives the membership upgrade flow from the profile screen under Robolectric: it checks the
 * package list, one package's detail dialog, the links and order e-mails its payment buttons
 * start, and the failed order a store purchase leaves on the test server. openUpgrade signs member
 * 1 in, builds the profile activity and opens the upgrade dialog. openGoldPackage goes on from
 * there by tapping the second row and waiting for the detail dialog's buttons. Both helpers store
 * the new activity in the inherited activity field, which dialog and tap read later, so one of
 * them must run first.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zw.zw.activities.ProfileActivity;

/** Job 13: the Upgrade tile lists the server's packages; a package shows its details and the server's payment methods. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeMembershipTest extends AppTestBase {

    /**
     * Looks the dialog up by tag on every call instead of caching it, because the fragment may not
     * be added yet when a wait begins; the result is null until it is.
     */
    private Fragment dialog(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private ListView openUpgrade() {
        signIn(1);
        // The activity is built after signing in, so it starts with member 1's session.
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.findViewById(R.id.upgradeSubscription).performClick();
        // Both the fragment and its view are checked, because a newly added dialog fragment has no
        // view until it is created, and the lookup below would fail on null.
        waitFor("the upgrade dialog", () -> dialog("UpgradeFragment") != null && dialog("UpgradeFragment").getView() != null);
        ListView packages = dialog("UpgradeFragment").getView().findViewById(R.id.listView);
        // The adapter's presence is the wait condition, so callers can read rows as soon as this
        // returns.
        waitFor("the packages", () -> packages.getAdapter() != null);
        return packages;
    }

    /** Taps the Gold package (the second) and waits for the server's payment buttons. */
    private View openGoldPackage() {
        ListView packages = openUpgrade();
        // performItemClick needs a row view, so one is made from the adapter; position 1 and id 1
        // pick the second package, whose details the tests check.
        packages.performItemClick(packages.getAdapter().getView(1, null, packages), 1, 1);
        waitFor("the package details", () -> dialog("MembershipDetailsFG") != null && dialog("MembershipDetailsFG").getView() != null);
        View details = dialog("MembershipDetailsFG").getView();
        // Waits until the last of the payment buttons is visible, so the detail assertions do not
        // run before the server's answer is applied.
        waitFor("the payment buttons", () -> details.findViewById(R.id.earnMessageBalanceBtn).getVisibility() == View.VISIBLE);
        return details;
    }

    /**
     * The id must name a TextView inside the given view, or the cast fails.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next intent the activity started, or null if the click started none; each call
     * takes that intent off the queue, so consecutive taps are checked separately.
     */
    private Intent tap(View details, int id) {
        details.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void upgradeListsThePackagesAndAPackageShowsItsDetailsAndPaymentMethods() {
        ListView packages = openUpgrade();
        assertEquals(3, packages.getAdapter().getCount()); // the retired package is not offered
        // The row view is built straight from the adapter, so its two text lines can be read
        // without laying out the list; position 1 is the same package that openGoldPackage taps.
        View gold = packages.getAdapter().getView(1, null, packages);
        assertEquals("Gold - one month", text(gold, android.R.id.text1));
        assertEquals("Gold · 19.99 $", text(gold, android.R.id.text2));

        // openGoldPackage signs in and builds a new activity again, so the list above is not
        // reused.
        View details = openGoldPackage();
        assertEquals("Gold - one month", text(details, R.id.pkTitleTextView));
        assertEquals("Gold", text(details, R.id.memberTypeTitleTextView));
        assertEquals("19.99 $", text(details, R.id.pkPriceDolarTextView));
        for (int id : new int[]{R.id.buyWithPayPalBtn, R.id.buyWithGoogleBtn, R.id.getBankTransfereInfoBtn,
                R.id.getWesernTransfereInfoBtn, R.id.getVodafoneCashInfoBtn, R.id.earnMessageBalanceBtn}) {
            assertEquals(View.VISIBLE, details.findViewById(id).getVisibility());
        }
        // The help row is waited for rather than asserted, as it can become visible after the
        // buttons.
        waitFor("the upgrade help", () -> details.findViewById(R.id.upgradeHelpLinearLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void payPalAndHelpOpenTheBrowserAndTransfersOpenAnOrderEmail() {
        View details = openGoldPackage();
        // The pay link opens as a view intent whose URL ends with the package price, 19.99,
        // followed by the currency code.
        Intent payPal = tap(details, R.id.buyWithPayPalBtn);
        assertEquals(Intent.ACTION_VIEW, payPal.getAction());
        // the server's PayPal link is active: the link with the price
        assertEquals("https://www.paypal.me/zwajexample/19.99USD", payPal.getDataString());

        // buttons and names are parallel arrays: the order e-mail of the i-th button must carry
        // the i-th name in its text.
        int[] buttons = {R.id.getBankTransfereInfoBtn, R.id.getWesernTransfereInfoBtn, R.id.getVodafoneCashInfoBtn};
        String[] names = {"Bank transfer", "Western Union", "Vodafone Cash"};
        for (int i = 0; i < buttons.length; i++) {
            Intent chooser = tap(details, buttons[i]);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // Each transfer button starts a chooser, and the e-mail intent it wraps is read from
            // EXTRA_INTENT.
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("message/rfc822", email.getType());
            assertEquals(BuildConfig.APP_SUPPORT_EMAIL, email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            // The body is compared whole, with fields joined by "##" and the method name in the
            // third field, so any change of field order or separator fails here.
            assertEquals("Adam Carter##Adam James Carter##Order information " + names[i] + "##1##2#3#",
                    email.getStringExtra(Intent.EXTRA_TEXT));
        }

        waitFor("the upgrade help", () -> details.findViewById(R.id.upgradeHelpLinearLayout).getVisibility() == View.VISIBLE);
        Intent help = tap(details, R.id.upgradeHelpLinearLayout);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // The help page's query holds pk=2, the same value the failed-order test reads as this
        // package's packageId.
        assertEquals("https://payments.example/payment_help.php?pk=2&id=1", help.getDataString());
    }

    @Test
    public void googlePlayEndsUnpaidHereAndTheFailedPurchaseIsSavedOnTheServer() {
        View details = openGoldPackage();
        details.findViewById(R.id.buyWithGoogleBtn).performClick();
        // The click ends without payment; exactly one failed order must then reach the server.
        waitFor("the failed order", () -> server.failedOrders().size() == 1);
        assertEquals(1, server.failedOrders().get(0).get("memberId").getAsInt());
        assertEquals(2, server.failedOrders().get(0).get("packageId").getAsInt());
        // Only the presence of BillingResponseCode in the stored purchase data is checked, not its
        // value.
        assertTrue(server.failedOrders().get(0).get("purchasesData").getAsString().contains("BillingResponseCode"));
        waitFor("the server's answer", () -> "The failed order was saved".equals(ShadowToast.getTextOfLatestToast()));
        // The unpaid attempt must not store a paid order.
        assertTrue(server.orders().isEmpty());
    }
}
