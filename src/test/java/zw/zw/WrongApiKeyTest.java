/*
 * Saves member 1 locally with an api key the test server does not know. It then likes the first
 * member listed on the visitors screen. It checks that the server's refusal shows as a toast and
 * that the member's likes stay unchanged.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zw.zw.activities.VisitorsActivity;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;

/** The server's refusal as the app sees it: a session whose api key the server does not know. */
@RunWith(RobolectricTestRunner.class)
public class WrongApiKeyTest extends AppTestBase {

    @Test
    public void aLikeWithAWrongApiKeyToastsTheServersRefusalAndStoresNothing() {
        JsonObject adam = server.member(1);
        // The key is replaced in the JsonObject before it is turned into a User and saved as the
        // session, so every other field matches the member.
        adam.addProperty("apiKey", "key-wrong-0001");
        SharedPrefManager.getmInstance(context()).saveUser(new Gson().fromJson(adam, User.class));
        VisitorsActivity activity = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        waitFor("the first tab's members", () -> {
            // The pager's first child is null until the tab's page is created, so it is checked
            // before the list is looked for.
            RecyclerView list = pager.getChildAt(0) == null ? null : pager.getChildAt(0).findViewById(R.id.recyclerView);
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.addToFavBtn).performClick();
        waitFor("the refusal", () -> "Please sign in again".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray likes = server.member(1).getAsJsonArray("likes");
        // The likes array keeps its two entries; a stored like would make it three.
        assertEquals(2, likes.size()); // still 18 and 23
    }
}
