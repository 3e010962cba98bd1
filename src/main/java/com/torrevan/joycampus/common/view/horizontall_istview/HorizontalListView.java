/*
 * Scrolls adapter items sideways by keeping a single pixel offset, mCurrentX. Touch handling only
 * changes that offset or starts the Scroller, then asks for a layout. onLayout does the work: it
 * recycles the current children, measures each item's width once into mWidths, clamps the offset
 * and adds only the items that overlap the visible width. While a fling runs, each layout posts
 * the next one, and adapter changes clear mWidths so that every item is measured again.
 */
package com.torrevan.joycampus.common.view.horizontall_istview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that runs left to right. Only the items on screen are children (getChildAt(0) is the
 * first visible one); they are recycled through the adapter's convertView. Drag and fling scroll
 * it, scrollTo(x) jumps to a pixel offset, a tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels of content scrolled past the left padding; onLayout keeps it between 0 and the total
     * item width minus the visible width.
     */
    private int mCurrentX;
    private int mFirstPosition;
    /**
     * Cached width per position. A 0 entry means not measured yet, so an item measured as 0 px is
     * measured again on every layout.
     */
    private int[] mWidths = new int[0];
    private final Queue<View> mRecycled = new LinkedList<View>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private final int mTouchSlop;
    private float mDownX;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mWidths = new int[0];
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive value and moves the content left.
                mCurrentX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward swipe has negative velocity but must
                // raise the offset. The upper bound of Integer.MAX_VALUE leaves the real limit to
                // the clamp in onLayout.
                mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, Integer.MAX_VALUE, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        removeAllViewsInLayout();
        mRecycled.clear();
        mWidths = new int[0];
        mCurrentX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        int x = 0;
        // Before the first layout mWidths is empty, so this scrolls to 0; positions past the
        // measured items stop at their summed width.
        for (int i = 0; i < position && i < mWidths.length; i++) {
            x += mWidths[i];
        }
        scrollTo(x);
    }

    /** Scrolls so that the strip starts x pixels in (kept within the content). */
    public void scrollTo(int x) {
        mScroller.forceFinished(true);
        mCurrentX = x;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact height, the first item measured at its natural height decides the list
        // height, capped by an AT_MOST limit, and that view is queued for reuse.
        if (mode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View child = obtainView(0);
            child.measure(childWidthSpec(child), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mRecycled.offer(child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.offer(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int childHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mWidths.length != count) {
            mWidths = new int[count];
        }
        int total = 0;
        for (int i = 0; i < count; i++) {
            if (mWidths[i] == 0) {
                View child = obtainView(i);
                measureChild(child, childHeight);
                mWidths[i] = child.getMeasuredWidth();
                mRecycled.offer(child);
            }
            total += mWidths[i];
        }
        // computeScrollOffset advances a running fling to the current time and returns false once
        // the fling has ended.
        if (mScroller.computeScrollOffset()) {
            mCurrentX = mScroller.getCurrX();
        }
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int maxX = Math.max(0, total - visibleWidth);
        // Example: 10 items of 100 px in a 300 px window give maxX 700, so an offset of 750 is
        // pulled back to 700 and the fling stops.
        if (mCurrentX < 0 || mCurrentX > maxX) {
            mCurrentX = Math.max(0, Math.min(mCurrentX, maxX));
            mScroller.forceFinished(true);
        }
        mFirstPosition = 0;
        int x = 0;
        for (int i = 0; i < count && x < mCurrentX + visibleWidth; i++) {
            // Example: with 100 px widths, mCurrentX 150 and 300 px visible, item 0 ends at 100
            // and is skipped, making mFirstPosition 1. Items 1 to 4 are placed at -50, 50, 150 and
            // 250 px from the padding, and the loop stops at item 5 because x has reached 500,
            // past 450.
            if (x + mWidths[i] <= mCurrentX) {
                mFirstPosition = i + 1;
            } else {
                View child = obtainView(i);
                measureChild(child, childHeight);
                int childLeft = getPaddingLeft() + x - mCurrentX;
                // addViewInLayout adds the child without requesting another layout, which would
                // otherwise lead straight back here.
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
            x += mWidths[i];
        }
        if (!mScroller.isFinished()) {
            postOnAnimation(this::requestLayout);
        }
    }

    private View obtainView(int position) {
        View child = mAdapter.getView(position, mRecycled.poll(), this);
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return child;
    }

    private int childWidthSpec(View child) {
        int width = child.getLayoutParams().width;
        // A positive fixed width is kept exactly. WRAP_CONTENT and MATCH_PARENT, being negative,
        // let the item take its natural width.
        return width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private void measureChild(View child, int childHeight) {
        child.measure(childWidthSpec(child), MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mGesture.onTouchEvent(ev);
                // DOWN is not intercepted, so children still receive it, but the detector sees it,
                // so a running fling stops.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved more than the touch slop sideways, the gesture is
                // taken from the child and the remaining events reach onTouchEvent.
                return Math.abs(ev.getX() - mDownX) > mTouchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN already went to the detector in onInterceptTouchEvent.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            mGesture.onTouchEvent(ev);
        }
        return true;
    }
}
