/*
 * Adds load-more behavior to a ListView. A footer with a progress bar is appended at construction,
 * and the view registers itself as the platform scroll listener. setOnScrollListener only stores
 * the caller's listener, which both scroll callbacks forward to. When a user-driven scroll reaches
 * the last rows, onScroll shows the progress bar, sets isLoading and calls the OnLoadMoreListener.
 */
package com.normerio.radio.canada.player.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.normerio.radio.canada.player.R;

import timber.log.Timber;

import unnamed.OnLoadMoreListener;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener{

    public AbsListView.OnScrollListener scrollListener;
    public OnLoadMoreListener loadMoreListener;
    public ProgressBar progressBar;

    /**
     * Set true when a load starts; nothing in this class sets it back to false.
     */
    public boolean isLoading = false;
    /**
     * Its default of 0 equals SCROLL_STATE_IDLE, so no load starts before the first scroll
     * gesture.
     */
    public int scrollState;
    public RelativeLayout footerView;

    public LoadMoreListView(Context context) {
        super(context);
        initFooterView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooterView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooterView(context);
    }

    public final void initFooterView(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // addFooterView places the footer after the adapter's rows, so it counts in
        // totalItemCount.
        footerView = (RelativeLayout) inflater.inflate(R.layout.load_more_footer, this, false);
        progressBar = footerView.findViewById(R.id.load_more_progressBar);
        addFooterView(footerView);
        // Registers this view as the list's own scroll listener once it is attached
        post(() -> callSuperSetOnScrollListener(this));
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        AbsListView.OnScrollListener scrollListener = this.scrollListener;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (loadMoreListener != null) {
            // Every row, footer included, fits on screen, so there is nothing to load toward.
            if (visibleItemCount == totalItemCount) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            // Example: 20 rows with 6 visible from position 14 gives 14 + 6 >= 20, so the end is
            // reached.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

            // onScroll calls that arrive while idle, such as those from layout, cannot start a
            // load.
            if (!isLoading && loadMore && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                progressBar.setVisibility(View.VISIBLE);
                isLoading = true;
                Timber.tag("LoadMoreListView").d("onLoadMore");
                OnLoadMoreListener listener = loadMoreListener;
                if (listener != null) {
                    // The listener loads what follows and resets the loading state of its list
                    listener.onLoadMore();
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            view.invalidateViews();
        }
        this.scrollState = scrollState;

        AbsListView.OnScrollListener scrollListener = this.scrollListener;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // This listener is not registered with the platform and only receives the events this
        // class forwards.
        this.scrollListener = listener;
    }

    /**
     * Lets the posted lambda reach the real super.setOnScrollListener instead of the override,
     * which only stores the listener.
     */
    public static void callSuperSetOnScrollListener(LoadMoreListView view) {
        view.super_setOnScrollListener(view);
    }

    private void super_setOnScrollListener(AbsListView.OnScrollListener listener) {
        super.setOnScrollListener(listener);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }
}
