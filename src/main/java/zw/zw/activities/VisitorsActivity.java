/*
 * Hosts the visitor home screen: a tabbed pager of user lists plus a side drawer and a bottom bar
 * whose taps all go through one handler. The handler switches between two containers by
 * visibility, either the coordinator with the tabs or the linear layout that receives a single
 * fragment. When a user is logged in, onCreate adds a drawer header with their name. Each
 * lifecycle hook below reselects the users item, so returning to the screen brings the tabs back.
 */
package zw.zw.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import zw.zw.Fragments.Dashboard.AboutusFragment;
import zw.zw.Fragments.Dashboard.SearchByQRFragment;
import zw.zw.Fragments.QuickSearchFragment;
import zw.zw.Fragments.SearchByInternationalIdFragment;
import zw.zw.Fragments.UsersFragment;
import zw.zw.R;
import zw.zw.adapters.ViewPagerAdapter;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Utilities;
import zw.zw.utils.VendorsManager;

/**
 * One onNavigationItemSelected serves both listener interfaces, so drawer and bottom-bar items
 * with matching meaning share a branch.
 */
public class VisitorsActivity extends AppCompatActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds the tab strip and pager; the handler keeps it and linearLayoutVisitor from being shown
     * together.
     */
    CoordinatorLayout coordinatorLayoutVisitor;
    LinearLayout linearLayoutVisitor;
    private ViewPager viewPager;
    private BottomNavigationView navigationViewBottom;
    public NavigationView navigationViewDrawer;
    private TabLayout tabLayout;
    DrawerLayout drawer;
    LinearLayout userLogged4Drawer;
    TextView userName4DrawerTextView, appName4Drawer;
    private Toolbar toolbar;

    /**
     * The adapter is set before the TabLayout is linked, so the tabs are built from pages that
     * already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitors3);

        coordinatorLayoutVisitor = findViewById(R.id.coordinatorLayoutVisitor);
        linearLayoutVisitor = findViewById(R.id.linearLayoutVisitor);
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; adding it as a listener
        // animates the icon as the drawer moves, and syncState makes the icon match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolBar, R.string.open, R.string.close);
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        drawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navigationViewDrawer = findViewById(R.id.nav_view);
        navigationViewDrawer.setNavigationItemSelectedListener(this);
        navigationViewBottom = findViewById(R.id.visitors_bottom_nav);
        navigationViewBottom.setOnNavigationItemSelectedListener(this);
        userLogged4Drawer = findViewById(R.id.user_logged_4_drawer);
        // inflateHeaderView adds a new header each time it is called, and onCreate runs once per
        // instance, so one header is added. A logged-out visitor gets no header, which leaves both
        // header text fields null.
        if (SharedPrefManager.getmInstance(this).isLoggedIn()) {
            View headerLayout = navigationViewDrawer.inflateHeaderView(R.layout.nav_header_main);
            userName4DrawerTextView = headerLayout.findViewById(R.id.username_4_drawer);
            appName4Drawer = headerLayout.findViewById(R.id.app_name_4_drawer);
            userName4DrawerTextView.setText(SharedPrefManager.getmInstance(this).getUser().getFullName());
            // The second header line shows the base web address from Constants rather than an app
            // title.
            appName4Drawer.setText(Constants.WEB_BASE_URL);
        }
    }

    /**
     * Tabs appear in the order pages are added, each with a string-resource title and an integer
     * key handed to the adapter along with this activity.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new UsersFragment(), getResources().getString(R.string.silverMembership), this, 1);
        adapter.addFragment(new UsersFragment(), getResources().getString(R.string.newRegMales), this, 2);
        adapter.addFragment(new UsersFragment(), getResources().getString(R.string.newRegFemales), this, 3);
        adapter.addFragment(new UsersFragment(), getResources().getString(R.string.latestLogMales), this, 4);
        adapter.addFragment(new UsersFragment(), getResources().getString(R.string.latestLogFemales), this, 5);
        // Key 6 is added only when this flag is 1, so tab positions and keys drift apart. Without
        // it there are 8 tabs, and the tab at index 5 carries key 7 rather than 6.
        if (VendorsManager.SHOW_FEMALES_ACCEPT_MULTI == 1) {
            adapter.addFragment(new UsersFragment(), getResources().getString(R.string.femalesAcceptMulti), this, 6);
        }
        adapter.addFragment(new UsersFragment(), getResources().getString(R.string.divorcedFemales), this, 7);
        adapter.addFragment(new UsersFragment(), getResources().getString(R.string.handicappedFemales), this, 8);
        adapter.addFragment(new UsersFragment(), getResources().getString(R.string.handicappedMales), this, 9);
        viewPager.setAdapter(adapter);
    }

    /**
     * Back closes an open start drawer first and leaves the activity only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        // Handle Drawer
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each branch checks the drawer id and the bottom-bar id for the same action, except
     * search-by-id and QR, which exist only in the drawer. Returning true shows the tapped item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.visitors_drawer_menu_home || id == R.id.visitors_menu_home) {
            item.setChecked(true);
            // The profile screen is started without finishing this one, so back returns here.
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.visitors_drawer_menu_contactus || id == R.id.visitors_menu_contactus) {
            item.setChecked(true);
            sendEmail();
        } else if (id == R.id.visitors_drawer_menu_aboutus || id == R.id.visitors_menu_aboutus) {
            item.setChecked(true);
            // Either branch leaves the coordinator GONE and the linear container VISIBLE before
            // the fragment is placed by the id of that container.
            if (linearLayoutVisitor.getVisibility() != View.VISIBLE) {
                if (coordinatorLayoutVisitor.getVisibility() != View.GONE) {
                    coordinatorLayoutVisitor.setVisibility(View.GONE);
                }
                linearLayoutVisitor.setVisibility(View.VISIBLE);
            } else {
                if (coordinatorLayoutVisitor.getVisibility() != View.GONE) {
                    coordinatorLayoutVisitor.setVisibility(View.GONE);
                }
            }
            Utilities.displayFragment(new AboutusFragment(), this, R.id.linearLayoutVisitor);
        } else if (id == R.id.visitors_drawer_menu_users || id == R.id.visitors_menu_users) {
            item.setChecked(true);
            // The reverse of the fragment branches: the linear container ends GONE, and the
            // coordinator is made VISIBLE if it was GONE. No fragment is removed, so the last one
            // stays in the hidden container.
            if (coordinatorLayoutVisitor.getVisibility() == View.GONE) {
                if (linearLayoutVisitor.getVisibility() == View.VISIBLE) {
                    linearLayoutVisitor.setVisibility(View.GONE);
                }
                coordinatorLayoutVisitor.setVisibility(View.VISIBLE);
            } else {
                if (linearLayoutVisitor.getVisibility() == View.VISIBLE) {
                    linearLayoutVisitor.setVisibility(View.GONE);
                }
            }
        } else if (id == R.id.visitors_drawer_menu_quick_search || id == R.id.visitors_menu_quick_search) {
            item.setChecked(true);
            if (linearLayoutVisitor.getVisibility() != View.VISIBLE) {
                if (coordinatorLayoutVisitor.getVisibility() != View.GONE) {
                    coordinatorLayoutVisitor.setVisibility(View.GONE);
                }
                linearLayoutVisitor.setVisibility(View.VISIBLE);
            } else {
                if (coordinatorLayoutVisitor.getVisibility() != View.GONE) {
                    coordinatorLayoutVisitor.setVisibility(View.GONE);
                }
            }
            Utilities.displayFragment(new QuickSearchFragment(), this, R.id.linearLayoutVisitor);

        } else if (id == R.id.visitors_drawer_menu_searchid) {
            // Same container swap as the other fragment branches, but reachable only from the
            // drawer.
            item.setChecked(true);
            if (linearLayoutVisitor.getVisibility() != View.VISIBLE) {
                if (coordinatorLayoutVisitor.getVisibility() != View.GONE) {
                    coordinatorLayoutVisitor.setVisibility(View.GONE);
                }
                linearLayoutVisitor.setVisibility(View.VISIBLE);
            } else {
                if (coordinatorLayoutVisitor.getVisibility() != View.GONE) {
                    coordinatorLayoutVisitor.setVisibility(View.GONE);
                }
            }
            Utilities.displayFragment(new SearchByInternationalIdFragment(), this, R.id.linearLayoutVisitor);

        } else if (id == R.id.visitors_drawer_menu_qr) {
            item.setChecked(true);
            if (linearLayoutVisitor.getVisibility() != View.VISIBLE) {
                if (coordinatorLayoutVisitor.getVisibility() != View.GONE) {
                    coordinatorLayoutVisitor.setVisibility(View.GONE);
                }
                linearLayoutVisitor.setVisibility(View.VISIBLE);
            } else {
                if (coordinatorLayoutVisitor.getVisibility() != View.GONE) {
                    coordinatorLayoutVisitor.setVisibility(View.GONE);
                }
            }
            Utilities.displayFragment(new SearchByQRFragment(), this, R.id.linearLayoutVisitor);

        }
        // The drawer is closed after any item, including unmatched ones.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * EXTRA_EMAIL takes an array of recipients, here the single support address. The subject comes
     * from a string resource and the body is empty.
     */
    public void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{VendorsManager.APP_SUPPORT_EMAIL});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.contactus));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The message/rfc822 type limits the chooser to apps that handle mail, and the chooser
        // lists them each time, under the contact-us title.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.contactus)));
    }

    /**
     * The bottom bar's setSelectedItemId acts like a tap, so it runs onNavigationItemSelected with
     * the users id: it hides any fragment container, shows the tabs and closes the drawer.
     * setCheckedItem only marks the drawer item.
     */
    @Override
    protected void onStart() {
        super.onStart();
        navigationViewBottom.setSelectedItemId(R.id.visitors_menu_users);
        navigationViewDrawer.setCheckedItem(R.id.visitors_drawer_menu_users);
        SharedPrefManager.getmInstance(this).isLoggedIn();
    }

    /**
     * Runs after onStart as well, so a fresh start selects the users item twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        navigationViewBottom.setSelectedItemId(R.id.visitors_menu_users);
        navigationViewDrawer.setCheckedItem(R.id.visitors_drawer_menu_users);
    }

    /**
     * On return from the back stack the order is onRestart, onStart, then onResume, so this
     * selection is the first of three identical ones.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        navigationViewBottom.setSelectedItemId(R.id.visitors_menu_users);
        navigationViewDrawer.setCheckedItem(R.id.visitors_drawer_menu_users);
    }
}
