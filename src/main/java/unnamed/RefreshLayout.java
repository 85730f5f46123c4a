/*
 * Wraps the swipe-to-refresh container so that a pull calls onRefresh, and scrolling a child
 * RecyclerView past its last row calls onLoadMore, both on one RefreshListener. The loading and
 * noMoreData flags gate load-more. It fires once, then waits until the caller calls finishLoadMore
 * or finishLoadMoreWithNoMoreData. A refresh clears noMoreData so paging can start again, and
 * callers end a refresh with finishRefresh.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh around a RecyclerView, and load more once the list is scrolled to its end,
 * until finishLoadMoreWithNoMoreData.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private RefreshListener listener;
    private boolean loading;
    private boolean noMoreData;

    public RefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sends the base class's pull gesture to refresh. The public setOnRefreshListener below
        // takes a RefreshListener, so it is an overload and does not replace this hook.
        super.setOnRefreshListener(this::refresh);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only RecyclerView children get the load-more hook; other children are added unchanged.
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // A positive dy is a downward scroll, and canScrollVertically(1) being false
                    // means the bottom is reached. Load-more is skipped while a refresh shows,
                    // while a load is outstanding, after no-more-data, or with no listener.
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && !loading && !noMoreData
                            && !isRefreshing() && listener != null) {
                        // Set before calling the listener, so scroll events during the load do not
                        // fire it a second time.
                        loading = true;
                        listener.onLoadMore(RefreshLayout.this);
                    }
                }
            });
        }
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void autoRefresh() {
        // The spinner is shown here and refresh is run directly, because the pull hook only runs
        // from a user gesture.
        setRefreshing(true);
        refresh();
    }

    private void refresh() {
        // Cleared on every refresh so that load-more works again for the reloaded list.
        noMoreData = false;
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore() {
        loading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }
}
