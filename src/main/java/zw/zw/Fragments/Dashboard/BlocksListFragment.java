package zw.zw.Fragments.Dashboard;

import zw.zw.Fragments.UsersFragment;

/**
 * A paged list of the members the signed-in member blocked, with the member cards' actions.
 */
public class BlocksListFragment extends UsersFragment {

    /**
     * The constant passed up picks which list the shared users screen loads.
     */
    public BlocksListFragment() {
        super(BLOCKS_LIST);
    }
}
