package galvetec.campagnamica.listeners;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the last visible item comes near the end of the list. After a
 * request it waits until the item count grows, so an empty page (or a failed one) ends paging.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private GridLayoutManager mLayoutManager;
    /** How many items before the end the next page is asked for: five rows of the grid. */
    private int mVisibleThreshold;
    /** The first page is the one already shown. */
    private int mCurrentPage = 1;
    private int mPreviousTotalItemCount;
    private boolean mLoading = false;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mVisibleThreshold = 5 * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();

        // The requested page has arrived: the next one may be asked for.
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }

        if (!mLoading && mLayoutManager.findLastVisibleItemPosition() + mVisibleThreshold >= totalItemCount) {
            mCurrentPage++;
            mPreviousTotalItemCount = totalItemCount;
            mLoading = true;
            onLoadMore(mCurrentPage, totalItemCount, view);
        }
    }

    /**
     * Called once per page, with the number of the page to load (2 for the first call).
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
