package zw.zw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import zw.zw.Fragments.Dashboard.DashboardFragment;
import zw.zw.Fragments.Dashboard.MsgsInboxFragment;
import zw.zw.Fragments.Dashboard.WhoVisitMeFragment;
import zw.zw.Fragments.SettingsFragment;
import zw.zw.R;
import zw.zw.utils.Constants;
import zw.zw.utils.Utilities;

/**
 * The members' home: the dashboard, settings and the screens they open are shown in
 * relativeLayout. A notification's "notifyType" extra opens the inbox for a private message and
 * Who visited me for a profile visit; otherwise the dashboard shows. The dashboard sends a visitor
 * to sign in.
 */
public class ProfileActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    public static final String TAG = "ProfileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        BottomNavigationView navigationView = findViewById(R.id.profile_bottom_nav);
        navigationView.setOnNavigationItemSelectedListener(this);
        // Runs only on first creation; after recreation the fragment manager restores the shown
        // screen, so adding one here would stack a second.
        if (savedInstanceState == null) {
            String notifyType = getIntent().getStringExtra("notifyType");
            Fragment first;
            // Comparing from the constant side means a missing extra (null) simply falls through
            // to the dashboard.
            if (Constants.NOTIFY_TYPE_SEND_PRV_MSG.equals(notifyType)) {
                first = new MsgsInboxFragment();
            } else if (Constants.NOTIFY_TYPE_SEE_PROFILE.equals(notifyType)) {
                first = new WhoVisitMeFragment();
            } else {
                first = new DashboardFragment();
            }
            Utilities.displayFragment(first, this, R.id.relativeLayout);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.profile_menu_dashboard) {
            Utilities.displayFragment(new DashboardFragment(), this, R.id.relativeLayout);
        } else if (id == R.id.profile_menu_members) {
            // Members opens a separate activity instead of replacing the container.
            startActivity(new Intent(this, VisitorsActivity.class));
        } else if (id == R.id.profile_menu_settings) {
            Utilities.displayFragment(new SettingsFragment(), this, R.id.relativeLayout);
        }
        // Returning true marks the tapped item as selected, including Members.
        return true;
    }
}
