package zw.zw.Fragments.Dashboard;

import zw.zw.Fragments.UsersFragment;

/**
 * A paged list of the members who opened the signed-in member's profile, most recent first, with the member cards' actions.
 */
public class WhoVisitMeFragment extends UsersFragment {

    /**
     * The constant passed up picks which list the shared users screen loads.
     */
    public WhoVisitMeFragment() {
        super(WHO_VISIT_ME);
    }
}
