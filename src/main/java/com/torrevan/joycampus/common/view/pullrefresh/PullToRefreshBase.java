/*
 * Implements pull-to-refresh by scrolling the whole container rather than moving its children: a
 * negative scrollY reveals the header and a positive one reveals the footer. Touches are
 * intercepted only once a move passes the touch slop in a direction the subclass reports as ready.
 * After that, onTouchEvent scrolls at half the finger's speed and moves that side through IDLE,
 * PULL, RELEASE and REFRESHING. Releasing in RELEASE starts a refresh or a load and parks the
 * header or footer in view. The complete methods return that side to IDLE and scroll back to zero.
 * A new pull cannot start while a refresh or load is running.
 */
package com.torrevan.joycampus.common.view.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical container of a header, the refreshable view and a footer. The header and footer sit
 * outside the visible area (negative padding) and are shown by scrolling the container. Pulling
 * down when the view is at its top and releasing past the header height starts a refresh
 * (onPullDownToRefresh); pulling up at its bottom, with pull-load enabled and more data, starts a
 * load (onPullUpToRefresh). The caller ends them with onPullDownRefreshComplete /
 * onPullUpRefreshComplete. Views added later to the container (such as a list's empty view) take
 * the refreshable view's place.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * These states are shared by both sides. PULL means dragged less than the header or footer
     * height, RELEASE means at or past it, and REFRESHING waits for the matching complete call.
     */
    private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    protected T mRefreshableView;
    private final LinearLayout mHeader;
    private final LinearLayout mFooter;
    private final TextView mHeaderHint, mHeaderTime, mFooterHint;
    private final ProgressBar mHeaderProgress, mFooterProgress;
    /**
     * Header height is 60 dp and footer height 50 dp, both in pixels. Each is both the hidden
     * padding and the distance that arms a release.
     */
    private final int mHeaderHeight, mFooterHeight, mTouchSlop;
    private int mPullDownState = IDLE, mPullUpState = IDLE;
    private boolean mPullRefreshEnabled = true, mPullLoadEnabled = false, mScrollLoadEnabled = false, mHasMoreData = true;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Y of the last handled event. Each move uses the difference from it, so it is reset on every
     * down and after each consumed move.
     */
    private float mLastY;
    private int mDragDirection; // 1 pulling down, -1 pulling up, 0 none
    /**
     * The running scroll-back animation, kept so that a new drag or scroll can cancel it instead
     * of fighting it.
     */
    private ValueAnimator mAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp(60);
        mFooterHeight = dp(50);

        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderHint = textView(context);
        mHeaderTime = textView(context);
        mHeaderTime.setVisibility(GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        // The header is added first, so it lies above the refreshable view and its height is
        // hidden by the negative top padding.
        mHeader = row(context, mHeaderProgress, texts);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));

        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the refreshable view fill whatever space is left between
        // header and footer.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterHint = textView(context);
        LinearLayout footer = row(context, mFooterProgress, mFooterHint);
        // This goes through the overridden addView while mFooter is still null, so the footer is
        // appended at the end unchanged.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        mFooter = footer;

        // Negative padding pushes the header above and the footer below the visible area. A
        // scrollY of 0 shows only the refreshable view, and -mHeaderHeight shows the full header.
        setPadding(0, -mHeaderHeight, 0, -mFooterHeight);
        updateHeader();
        updateFooter();
    }

    /** Makes the view that is pulled (a ListView, a WebView...). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so a pull down starts a refresh. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the refreshable view shows its bottom, so a pull up starts a load. */
    protected abstract boolean isReadyForPullUp();

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private static TextView textView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private LinearLayout row(Context context, View progress, View text) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = dp(10);
        row.addView(progress, lp);
        row.addView(text);
        return row;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Once the footer exists, an appended child (index -1) goes just before the footer with
        // the same weighted layout. It shares the middle with the refreshable view by weight, or
        // fills the middle when that view is GONE.
        if (mFooter != null && index < 0) {
            index = indexOfChild(mFooter);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        }
        super.addView(child, index, params);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        this.mPullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        this.mScrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.mHasMoreData = hasMoreData;
        updateFooter();
    }

    public boolean hasMoreData() {
        return mHasMoreData;
    }

    /** Shows when the content was last refreshed, under the header's hint. */
    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderTime.setText("最后更新：" + label);
        // A null or empty label hides the time line.
        mHeaderTime.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    public boolean isRefreshingOrLoading() {
        return mPullDownState == REFRESHING || mPullUpState == REFRESHING;
    }

    /** Starts a refresh as if pulled down, after delayMillis: shows the header and calls onPullDownToRefresh. */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        // The check runs when the posted action runs, so a refresh or load started in the meantime
        // is not doubled.
        postDelayed(() -> {
            if (!isRefreshingOrLoading()) {
                startRefreshing(smoothScroll);
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        // The state check makes a stray or repeated complete call do nothing.
        if (mPullDownState == REFRESHING) {
            mPullDownState = IDLE;
            updateHeader();
            scrollBack(0, true);
        }
    }

    public void onPullUpRefreshComplete() {
        if (mPullUpState == REFRESHING) {
            mPullUpState = IDLE;
            updateFooter();
            scrollBack(0, true);
        }
    }

    private void startRefreshing(boolean smooth) {
        mPullDownState = REFRESHING;
        updateHeader();
        // Parks the scroll at the header height, so the header stays fully shown with its progress
        // while the listener works.
        scrollBack(-mHeaderHeight, smooth);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /** Shows the footer and calls onPullUpToRefresh. */
    protected void startLoading() {
        mPullUpState = REFRESHING;
        updateFooter();
        // A positive scroll of the footer height keeps the footer in view while loading.
        scrollBack(mFooterHeight, true);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void scrollBack(int y, boolean smooth) {
        // Cancelling first keeps two animations from scrolling the view at the same time.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Without smoothing the jump is immediate; for example, doPullRefreshing(false, 0) shows
        // the header at once.
        if (!smooth) {
            scrollTo(0, y);
            return;
        }
        mAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(a -> scrollTo(0, (Integer) a.getAnimatedValue()));
        mAnimator.start();
    }

    private void updateHeader() {
        mHeaderProgress.setVisibility(mPullDownState == REFRESHING ? VISIBLE : GONE);
        mHeaderHint.setText(mPullDownState == REFRESHING ? "正在刷新..." : mPullDownState == RELEASE ? "松开后刷新" : "下拉可以刷新");
    }

    private void updateFooter() {
        mFooterProgress.setVisibility(mPullUpState == REFRESHING ? VISIBLE : GONE);
        mFooterHint.setText(!mHasMoreData ? "没有更多数据了" : mPullUpState == REFRESHING ? "正在加载..."
                : mPullUpState == RELEASE ? "松开后加载" : "上拉可以加载更多");
    }

    /** Decides from a vertical move whether a pull starts; returns true when one does. */
    private boolean startDrag(float dy) {
        // Once a direction is chosen for this gesture, every later move belongs to the pull.
        if (mDragDirection != 0) {
            return true;
        }
        // No new pull starts during a refresh or load, and a move of at most the touch slop is not
        // yet a drag. For example, with a slop of 24 px, a 10 px move stays with the child.
        if (isRefreshingOrLoading() || Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
            mDragDirection = 1;
        } else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
            mDragDirection = -1;
        }
        // A drag that starts while a scroll-back is running takes over from the current scroll
        // position.
        if (mDragDirection != 0 && mAnimator != null) {
            mAnimator.cancel();
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is never intercepted, so the child gets the gesture first. Only a later
                // move that passes startDrag takes it over.
                mLastY = ev.getY();
                mDragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev.getY() - mLastY)) {
                    // Resetting the reference makes the first scroll step count from here rather
                    // than from the down point, so the slop distance is not applied as a jump.
                    mLastY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragDirection = 0;
                // Returning true on down keeps the following moves coming when no child consumes
                // the touch, for example over an empty area.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (mDragDirection == 0) {
                    // The touch reached this view without interception, so a drag may still start
                    // on a later move.
                    if (startDrag(dy)) {
                        mLastY = ev.getY();
                    }
                    return true;
                }
                mLastY = ev.getY();
                if (mDragDirection > 0) {
                    // Scrolls by half the finger's move, clamped at 0 so a pull down cannot scroll
                    // into the footer. Example: header 180 px, scrollY -170, finger moves down 30
                    // px, so scrollY becomes -185. That is past 180, so the state becomes RELEASE.
                    scrollTo(0, Math.min(0, getScrollY() - (int) (dy / 2)));
                    mPullDownState = -getScrollY() >= mHeaderHeight ? RELEASE : PULL;
                    updateHeader();
                } else {
                    // The mirror case, clamped at 0 so a pull up never reveals the header.
                    scrollTo(0, Math.max(0, getScrollY() - (int) (dy / 2)));
                    mPullUpState = getScrollY() >= mFooterHeight ? RELEASE : PULL;
                    updateFooter();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pull down refreshes whenever it is released in RELEASE. A pull up starts a
                // load only while hasMoreData holds; otherwise it springs back through the branch
                // below.
                if (mDragDirection > 0 && mPullDownState == RELEASE) {
                    startRefreshing(true);
                } else if (mDragDirection < 0 && mPullUpState == RELEASE && mHasMoreData) {
                    startLoading();
                } else if (mDragDirection != 0) {
                    // Reached when a pull is released short of its height, or a pull up is
                    // released with no more data. Both sides are reset and the view scrolls back.
                    mPullDownState = IDLE;
                    mPullUpState = IDLE;
                    updateHeader();
                    updateFooter();
                    scrollBack(0, true);
                }
                mDragDirection = 0;
                return true;
            default:
                return true;
        }
    }
}
