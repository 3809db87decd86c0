/*
 * Starts the visitors activity against an API server, waits until the first tab's list has
 * members, prints the tab titles and the member rows on screen, and draws the window into a PNG.
 * It uses the static waitFor of AppTestBase without extending it, so no test setup runs before it.
 * NATIVE graphics mode is what lets draw put real pixels into the bitmap.
 */
package zw.zw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import zw.server.ApiServer;
import zw.zw.activities.VisitorsActivity;

/**
 * The start: launches the launcher activity against the API server (zw.base_url, else one started
 * here), waits for the first tab's members, prints the texts on screen and writes
 * target/screenshots/visitors.png. Run by ./run, not by the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        // When no server address is given, one is started on port 0, which picks a free port. Its
        // addresses are set as system properties before the activity is built.
        if (System.getProperty("zw.base_url") == null) {
            ApiServer server = ApiServer.start(0);
            System.setProperty("zw.base_url", server.baseUrl());
            System.setProperty("zw.web_base_url", server.webBaseUrl());
        }
        System.out.println("API server: " + System.getProperty("zw.base_url"));
        VisitorsActivity activity = Robolectric.buildActivity(VisitorsActivity.class).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        AppTestBase.waitFor("the first tab's members", () -> {
            // The ViewPager may not have created its first page yet, so a missing child counts as
            // not ready instead of throwing.
            RecyclerView list = pager.getChildAt(0) == null ? null : pager.getChildAt(0).findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + tabs.getTabAt(i).getText());
        }
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the 360dp by 640dp screen of the @Config qualifiers at xhdpi's
        // factor of 2. Measuring and laying out the decor view explicitly gives it that size
        // before its rows are printed and it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Rows are printed after layout, so the RecyclerView has attached the children that fit
        // the 1280-pixel height.
        printMembers(pager.getChildAt(0).findViewById(R.id.recyclerView));
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/visitors.png");
        // mkdirs creates target/screenshots if it is missing. Its result is not checked, so a
        // failure shows up as an exception from the FileOutputStream.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printMembers(RecyclerView list) {
        // Only the RecyclerView's attached children are visited, so members scrolled off screen
        // are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nameTextView);
            TextView info = list.getChildAt(i).findViewById(R.id.infoTextView);
            // Children without a name view are skipped. A child that has one is taken to also have
            // the info view.
            if (name != null) {
                System.out.println("member: " + name.getText() + " (" + info.getText() + ")");
            }
        }
    }
}
