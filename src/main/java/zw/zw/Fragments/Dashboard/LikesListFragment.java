package zw.zw.Fragments.Dashboard;

import zw.zw.Fragments.UsersFragment;

/**
 * A paged list of the members the signed-in member liked, with the member cards' actions.
 */
public class LikesListFragment extends UsersFragment {

    /**
     * The constant passed up picks which list the shared users screen loads.
     */
    public LikesListFragment() {
        super(LIKES_LIST);
    }
}
