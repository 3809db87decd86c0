package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zw.zw.activities.VisitorsActivity;

/** Job 1: a visitor browses the member lists by category, page by page, with an ad after every 10. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsActivityTest extends AppTestBase {

    private VisitorsActivity activity;

    private RecyclerView listOfTab(int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Selecting the tab first makes the pager attach that page before its view is read.
        pager.setCurrentItem(position);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        return page.findViewById(R.id.recyclerView);
    }

    @Test
    public void tabsListEachCategoryFromTheServerPageByPage() {
        activity = Robolectric.buildActivity(VisitorsActivity.class).setup().visible().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // There are 9 categories; index 5 is the sixth tab.
        assertEquals(9, tabs.getTabCount());
        assertEquals("Women accepting multiple marriage", tabs.getTabAt(5).getText().toString());

        RecyclerView newMen = listOfTab(1);
        // Pages hold 10 members; scrolling to the last row asks for the next page.
        waitFor("the first page of new men", () -> newMen.getAdapter().getItemCount() == 10);
        newMen.scrollToPosition(9);
        // the second page (5 more men) comes with an ad in the 11th slot
        waitFor("the second page of new men", () -> newMen.getAdapter().getItemCount() == 16);
        // View type 1 marks the ad at index 10: 10 members + 1 ad + 5 members = 16 rows.
        assertEquals(1, newMen.getAdapter().getItemViewType(10));
        newMen.scrollToPosition(15); // the third page is empty and adds no second ad
        shadowOf(Looper.getMainLooper()).idle();
        awaitApi();
        // The empty third page leaves the count at 16.
        assertEquals(16, newMen.getAdapter().getItemCount());
        newMen.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView firstName = newMen.getLayoutManager().findViewByPosition(0).findViewById(R.id.nameTextView);
        assertEquals("Peter Hayes", firstName.getText().toString()); // the newest registered man of the seed
    }

    @Test
    public void aTabLeftForTwoOthersListsItsFirstPageAgain() {
        activity = Robolectric.buildActivity(VisitorsActivity.class).setup().visible().get();
        RecyclerView silver = listOfTab(0);
        // All 6 silver members fit on the first page.
        waitFor("the silver members", () -> silver.getAdapter().getItemCount() == 6);
        silver.scrollToPosition(5); // the end of the list asks for a second page, which is empty
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // ViewPager keeps only adjacent pages by default. Moving to tab 1 keeps tab 0, and moving
        // on to tab 6 drops it, all without animation.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView silverAgain = listOfTab(0);
        assertNotSame(silver, silverAgain); // the pager dropped the tab's view and made it anew
        // The rebuilt tab lists page one again: 6 rows, not 12.
        waitFor("the silver members again", () -> silverAgain.getAdapter().getItemCount() == 6);
    }
}
