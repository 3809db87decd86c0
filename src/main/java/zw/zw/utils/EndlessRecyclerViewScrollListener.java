package zw.zw.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page of a list when the last items come into view. A new request is made only
 * after the list has grown since the previous one, so one page is asked for once, or again after
 * pageFailed.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /** How many items may still be below the last visible one when the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 3;
    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = false;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // The list has grown since the last request, so that page has come and another may be
        // asked for.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // Example: with 10 items and the last visible position at 7, 7 + 3 >= 10, so page 2 is
        // asked for. On an empty list the last position is -1, and the totalItemCount guard stops
        // a request there.
        if (!loading && totalItemCount > 0 && lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            previousTotalItemCount = totalItemCount;
            // currentPage starts at 1, so the first request asks for page 2 and page 1 is left to
            // the screen's own first load.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /** The last page asked for did not come: it is asked for again at the next scroll to the end. */
    public void pageFailed() {
        loading = false;
        // Stepping the page back makes the retry ask for the same page. previousTotalItemCount is
        // kept as it was.
        currentPage--;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
