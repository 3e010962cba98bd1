/*
 * Draws a scrolling time line centred on a red cursor. The visible range is the current time plus
 * or minus half the width times msPerPx; clip bars come from the CalStuff, with ten-minute ticks
 * and hour labels drawn over them. The current time is the basic timestamp plus the accumulated
 * moveTime plus the real time elapsed since setBasicTimestamp, so it keeps advancing between
 * repaints. Touch changes only moveTime, and every release reports the resulting time to the
 * listener.
 */
package com.torrevan.joycampus.common.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torrevan.joycampus.common.bean.clazz.ViewVideo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A horizontal time line with a cursor in the middle. The time under the cursor
 * (getCurrentTimestamp, ms) is the basic timestamp plus the moves made, and runs on with the clock
 * from the moment the basic timestamp was set, so a repaint shows playback going on. Recorded clips
 * of the CalStuff are drawn as bars. Dragging moves the time; a tap brings the tapped time under the
 * cursor; either one, on release, calls OnTLViewListener.loadVideo with the time under the cursor.
 */
public class TLView extends View {

    private static final long TEN_MINUTES = 10 * 60 * 1000L;
    private static final long HOUR = 60 * 60 * 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat cursorFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
    private final float msPerPx;
    private final int touchSlop;
    private long basicTimestamp = System.currentTimeMillis();
    /**
     * Taken from elapsedRealtime, which changes to the wall clock do not affect, so the running
     * time advances steadily.
     */
    private long basicSetAt = SystemClock.elapsedRealtime();
    /**
     * Sum of drags, taps and setMoveTimeBase deltas in ms, cleared by setBasicTimestamp.
     */
    private long moveTime;
    private CalStuff calStuff;
    private OnTLViewListener mOnTLViewListener;
    private float downX, lastX;
    private boolean dragged;

    public TLView(Context context) {
        this(context, null);
    }

    public TLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 seconds per dp: a 360 dp wide screen shows two hours.
        msPerPx = 20000f / getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setmOnTLViewListener(OnTLViewListener listener) {
        this.mOnTLViewListener = listener;
    }

    /** Sets the time under the cursor to timestamp (ms); moves made so far are dropped. */
    public void setBasicTimestamp(long timestamp) {
        basicTimestamp = timestamp;
        basicSetAt = SystemClock.elapsedRealtime();
        moveTime = 0;
        postInvalidate();
    }

    /** Moves the time under the cursor by delta ms (negative: back). */
    public void setMoveTimeBase(long delta) {
        moveTime += delta;
        postInvalidate();
    }

    public long getCurrentTimestamp() {
        // Example: with basic time T, moveTime -60000 and the base set 5 s ago, the result is T -
        // 55000.
        return basicTimestamp + moveTime + (SystemClock.elapsedRealtime() - basicSetAt);
    }

    /** The clips to draw; null draws none. */
    public void SetCalStuff(CalStuff calStuff) {
        this.calStuff = calStuff;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        // Width comes from the parent. Height is 60 dp unless the parent's spec limits or fixes
        // it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float center = w / 2f;
        long current = getCurrentTimestamp();
        // Example: a 1080 px wide view at density 3 gives msPerPx 6666.67 and a center of 540.
        // Start and end then lie 3600000 ms, one hour, on each side.
        long start = current - (long) (center * msPerPx);
        long end = current + (long) (center * msPerPx);
        canvas.drawColor(Color.parseColor("#2B2B2B"));

        paint.setColor(Color.parseColor("#4EBB7F"));
        if (calStuff != null && calStuff.ourEvents != null) {
            for (ViewVideo v : calStuff.ourEvents) {
                // Only clips that overlap the visible range are drawn. Each edge sits at its
                // offset from current divided by msPerPx, measured from the center.
                if (v.getEt() >= start && v.getSt() <= end) {
                    canvas.drawRect(center + (v.getSt() - current) / msPerPx, h * 0.35f, center + (v.getEt() - current) / msPerPx, h * 0.65f, paint);
                }
            }
        }

        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
        // Starts at the last ten-minute boundary at or before start, so ticks fall on multiples of
        // ten minutes. Ticks on hour multiples are taller and labelled.
        for (long t = start - start % TEN_MINUTES; t <= end; t += TEN_MINUTES) {
            float x = center + (t - current) / msPerPx;
            boolean hour = t % HOUR == 0;
            canvas.drawLine(x, h, x, hour ? h * 0.7f : h * 0.85f, paint);
            if (hour) {
                String label = hourFormat.format(new Date(t));
                canvas.drawText(label, x - paint.measureText(label) / 2, h * 0.68f - 2, paint);
            }
        }

        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
        canvas.drawLine(center, 0, center, h, paint);
        String label = cursorFormat.format(new Date(current));
        canvas.drawText(label, center - paint.measureText(label) / 2, h * 0.3f - 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragged = false;
                // Stops parents from taking the horizontal drag away once the touch starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the slop from the down point, the gesture counts as a
                // drag for the rest of its life.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    // Dragging right moves the time back, since the line follows the finger. For
                    // example, 30 px at 6666.67 ms/px makes the time 200000 ms earlier.
                    moveTime -= (long) ((event.getX() - lastX) * msPerPx);
                    lastX = event.getX();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // A tap brings the tapped point under the cursor. For example, a tap 100 px
                    // right of the center adds about 666667 ms.
                    moveTime += (long) ((event.getX() - getWidth() / 2f) * msPerPx);
                    invalidate();
                }
                // Called on every release, whether drag or tap, with a time that includes the
                // clock's run since the base was set.
                if (mOnTLViewListener != null) {
                    mOnTLViewListener.loadVideo(getCurrentTimestamp());
                }
                return true;
            default:
                return true;
        }
    }
}
