package unnamed;

/**
 * Called by LoadMoreListView when the user scrolls to its footer row.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
