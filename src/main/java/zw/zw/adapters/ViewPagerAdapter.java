package zw.zw.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The visitors' tabs: one fragment a tab, in the order they are added. Each fragment gets its tab
 * title ("FragmentTitle") and its content code ("contentType") as arguments.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * fragments and titles grow together, so index i of each names the same tab and the two lists
     * must never change apart.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        // With this behavior only the visible tab's fragment is resumed; the other created
        // fragments stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * setArguments replaces any bundle the fragment already had, so title and contentType are the
     * only arguments it keeps.
     */
    public void addFragment(Fragment fragment, String title, Context context, int contentType) {
        Bundle args = new Bundle();
        args.putString("FragmentTitle", title);
        args.putInt("contentType", contentType);
        fragment.setArguments(args);
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position comes from the pager and stays below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
