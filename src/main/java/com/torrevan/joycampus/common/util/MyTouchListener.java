/*
 * Detects a tap on the view it is set on. It remembers where the finger went down and fires the
 * callback on release if the finger moved no more than the touch slop on either axis.
 */
package com.torrevan.joycampus.common.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Reports a tap (press and release without moving) on the video view.
 */
public class MyTouchListener implements View.OnTouchListener {

    public interface MyBVideoViewClickListener {
        void clickCallback();
    }

    private final MyBVideoViewClickListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public MyTouchListener(View view, MyBVideoViewClickListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: with a slop of 16 px, down at (100, 100) and up at (110, 95) is a tap,
                // but up at (130, 100) is not.
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop
                        && listener != null) {
                    listener.clickCallback();
                }
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the view's own onTouchEvent and click handling
        // never see the gesture.
        return true;
    }
}
