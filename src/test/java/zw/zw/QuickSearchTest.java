/*
 * Works the visitors' quick-search form: server lookups fill its spinners, and the search button
 * opens a results dialog tagged QuickSResultFG. The results list loads pages of ten as it is
 * scrolled to its end, with an ad item after a full page. showQuickSearch must run first: it opens
 * the form through the menu and waits until the three server-fed spinners have entries. spinner,
 * entry and search all read the form view it stores. The tests cover matching every filter,
 * retrying after a failed page, an empty last page, failed lookups and the gender check.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import zw.zw.activities.VisitorsActivity;
import zw.zw.models.lookup.LookupItem;

/** Job 4: the quick search of the visitors' screen and its results dialog. */
@RunWith(RobolectricTestRunner.class)
public class QuickSearchTest extends AppTestBase {

    /**
     * Built afresh by each test, either through showQuickSearch or directly.
     */
    private VisitorsActivity activity;
    /**
     * The form fragment's view; it is reset whenever the form is opened again.
     */
    private View form;

    private void showQuickSearch() {
        activity = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        // The menu item puts the form into the linearLayoutVisitor container, and idling commits
        // that transaction.
        activity.findViewById(R.id.visitors_menu_quick_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form = activity.getSupportFragmentManager().findFragmentById(R.id.linearLayoutVisitor).getView();
        // The wait covers only these three server lookups.
        waitFor("the lookups", () -> spinner(R.id.spinnerNationality).getCount() > 0
                && spinner(R.id.spinnerMaritalStatus).getCount() > 0 && spinner(R.id.spinnerZwagType).getCount() > 0);
    }

    private Spinner spinner(int id) {
        return form.findViewById(id);
    }

    private String entry(int spinnerId, int position) {
        // Each entry is a LookupItem, and its English title is the text compared.
        return ((LookupItem) spinner(spinnerId).getItemAtPosition(position)).getTitleEn();
    }

    private RecyclerView search() {
        form.findViewById(R.id.btnQuickSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The results are a dialog fragment; the idle above has committed it, so the tag lookup
        // finds it.
        DialogFragment results = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("QuickSResultFG");
        return results.requireView().findViewById(R.id.recyclerView);
    }

    @Test
    public void spinnersComeFromTheServerAndTheResultsArePaged() {
        showQuickSearch();
        assertEquals(7, spinner(R.id.spinnerNationality).getCount()); // "All" and the 6 countries
        assertEquals("All", entry(R.id.spinnerNationality, 0));
        assertEquals("Morocco", entry(R.id.spinnerResidenceCountry, 6));
        assertEquals(5, spinner(R.id.spinnerMaritalStatus).getCount());
        assertEquals("All", entry(R.id.spinnerMaritalStatus, 0));
        assertEquals(4, spinner(R.id.spinnerZwagType).getCount());
        assertEquals("All", entry(R.id.spinnerZwagType, 0));
        // The default ages are 22 and 93; the to-spinner's 72 entries match 93 − 22 + 1.
        assertEquals("22", entry(R.id.spinnerAgeFrom, spinner(R.id.spinnerAgeFrom).getSelectedItemPosition()));
        assertEquals("93", entry(R.id.spinnerAgeTo, spinner(R.id.spinnerAgeTo).getSelectedItemPosition()));
        assertEquals(72, spinner(R.id.spinnerAgeTo).getCount());

        // a visitor searches women by default: all 14 of them, 10 a page
        RecyclerView results = search();
        waitFor("the first page", () -> results.getAdapter().getItemCount() == 10);
        // MemberNames builds and binds every item itself, so names below the visible rows are read
        // too.
        assertEquals("Mia Butler", MemberNames.of(results).get(0)); // the latest logged in
        // Scrolling to the last of the 10 asks for page 2; 14 names means 4 more arrived, and ad
        // items, having no name view, are not counted.
        results.scrollToPosition(9);
        waitFor("the second page", () -> MemberNames.of(results).size() == 14);
    }

    @Test
    public void onlyTheMembersMatchingEveryCriterionAreFound() {
        showQuickSearch();
        ((RadioGroup) form.findViewById(R.id.genderRadioGroup)).check(R.id.radio_male);
        // The spinner's entry 0 is "All", so 1 picks the first real country.
        spinner(R.id.spinnerResidenceCountry).setSelection(1); // Kuwait
        spinner(R.id.spinnerMaritalStatus).setSelection(1); // Single
        spinner(R.id.spinnerAgeTo).setSelection(11); // 33
        RecyclerView results = search();
        waitFor("the results", () -> results.getAdapter().getItemCount() > 0);
        // single men living in Kuwait aged 22 to 33, the latest logged in first
        assertEquals(Arrays.asList("Daniel Hughes", "Adam Carter", "Mark Sanders"), MemberNames.of(results));

        // Report on a result card opens the report dialog for that member
        shadowOf(Looper.getMainLooper()).idle();
        // The first result card is the first member in the list above.
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reportMemberBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment report = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ReportUserFragment");
        // The report dialog names the member whose card was tapped.
        assertEquals("Daniel Hughes", ((TextView) report.requireView().findViewById(R.id.userNameTextView)).getText().toString());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAnEmptyLastPageAddsNoAd() {
        showQuickSearch();
        RecyclerView results = search(); // the 14 women
        waitFor("the first page", () -> results.getAdapter().getItemCount() == 10);
        // From here on, the quickSearch calls fail, so the request for page 2 gets no data.
        server.failCalls(0, "quickSearch");
        results.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        awaitApi();
        // The failed page adds nothing, not even an ad, so the count stays at 10.
        assertEquals(10, results.getAdapter().getItemCount());

        server.reset(); // the network is back: the next scroll to the end asks for page 2 again
        // Scrolling away and back is needed for the list to reach its end again and ask a second
        // time.
        results.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        results.scrollToPosition(9);
        waitFor("the second page", () -> MemberNames.of(results).size() == 14);
        // 15 = 10 members of page 1 + 1 ad + 4 members of page 2.
        assertEquals(15, results.getAdapter().getItemCount()); // with its ad in the 11th slot
        results.scrollToPosition(14); // page 3 is empty
        shadowOf(Looper.getMainLooper()).idle();
        awaitApi();
        // The empty third page adds neither members nor an ad.
        assertEquals(15, results.getAdapter().getItemCount());
    }

    @Test
    public void failedLookupsCrashNeitherTheFormLeftBeforeThemNorTheSearch() {
        // Two of the lookups fail, but the marital status lookup still succeeds.
        server.failCalls(0, "getCountries", "getZwagTypes");
        activity = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        activity.findViewById(R.id.visitors_menu_quick_search).performClick();
        // Commits the form without idling the main looper, so the failures have not been handled
        // yet when the form is left.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.visitors_menu_aboutus).performClick(); // left before the failures came
        activity.getSupportFragmentManager().executePendingTransactions();
        awaitApi();
        // The error toast still appears after the form is gone, and nothing crashes.
        assertEquals("There are some errors in response", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.visitors_menu_quick_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form = activity.getSupportFragmentManager().findFragmentById(R.id.linearLayoutVisitor).getView();
        awaitApi();
        // With the countries lookup failed, the nationality spinner has no entries.
        assertEquals(0, spinner(R.id.spinnerNationality).getCount());
        ((RadioGroup) form.findViewById(R.id.genderRadioGroup)).check(R.id.radio_male);
        assertNotNull(search().getAdapter()); // the results open, searched with the values read before the empty list
    }

    @Test
    public void withoutAGenderNothingIsSearched() {
        showQuickSearch();
        ((RadioGroup) form.findViewById(R.id.genderRadioGroup)).clearCheck();
        form.findViewById(R.id.btnQuickSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select your gender!", ShadowToast.getTextOfLatestToast());
        // No results dialog was added, so no search ran.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("QuickSResultFG"));
    }
}
