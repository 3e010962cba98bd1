/*
 * Puts a ListView in the pull-to-refresh container and judges readiness from the positions of the
 * list's first and last children. The list takes only one scroll listener, so a listener is
 * installed here once. It starts a load when scroll-load is on and the list comes to rest showing
 * its end, then passes every callback on to the listener set with setOnScrollListener.
 */
package com.torrevan.joycampus.common.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. With scroll-load enabled, stopping the list at its last row
 * starts a load as a pull up would. A scroll listener given to setOnScrollListener hears the list
 * as well.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private AbsListView.OnScrollListener mScrollListener;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scroll-load is enabled, more data exists and nothing is running,
                // and only when the list stops scrolling with its end in view.
                if (isScrollLoadEnabled() && hasMoreData() && !isRefreshingOrLoading()
                        && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
                    startLoading();
                }
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.mScrollListener = listener;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView lv = mRefreshableView;
        ListAdapter adapter = lv.getAdapter();
        // A hidden list, one with no adapter, an empty adapter or no laid-out children all count
        // as ready, so a pull still works on an empty screen.
        if (lv.getVisibility() != View.VISIBLE || adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        // At the top means the first visible position is 0 and that row's top is not above the top
        // padding, so it is not even partly scrolled away.
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView lv = mRefreshableView;
        ListAdapter adapter = lv.getAdapter();
        if (lv.getVisibility() != View.VISIBLE || adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        // Ready when the last adapter position is visible and the last child's bottom lies within
        // the bottom padding.
        return lv.getLastVisiblePosition() == lv.getCount() - 1 && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }
}
