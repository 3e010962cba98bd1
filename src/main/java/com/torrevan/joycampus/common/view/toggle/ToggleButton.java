/*
 * Draws a two-state switch and keeps its state in one boolean, toggleOn. The constructor's click
 * listener calls toggle(), which, like toggleOn() and toggleOff(), goes through changeTo(). That
 * method stores the state, schedules a redraw and calls the listener only when the value really
 * changed. onMeasure asks for a 50 by 30 dp box, and onDraw reads toggleOn on every pass to pick
 * the track colour and the knob side.
 */
package com.torrevan.joycampus.common.view.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a knob. A click toggles it and reports the new
 * state to the OnToggleChanged listener. toggle(), toggleOn() and toggleOff() report a change;
 * setToggleOn() and setToggleOff() only show a state and report nothing.
 */
public class ToggleButton extends View {

    /**
     * Called only when a click or one of the toggle methods actually changes the state, with the
     * new state as the argument.
     */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int ON_COLOR = Color.parseColor("#4EBB7F");
    private static final int OFF_COLOR = Color.parseColor("#DADBDA");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * False until a toggle or set call, so a new button draws in the off state.
     */
    private boolean toggleOn;
    private OnToggleChanged onToggleChanged;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click listener set later (e.g. by an injector) replaces this one and decides itself.
        setOnClickListener(v -> toggle());
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void toggle() {
        changeTo(!toggleOn);
    }

    public void toggleOn() {
        changeTo(true);
    }

    public void toggleOff() {
        changeTo(false);
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    private void changeTo(boolean on) {
        // Compared before the assignment, so calling toggleOn() on a button that is already on
        // changes nothing and calls no listener.
        boolean changed = toggleOn != on;
        toggleOn = on;
        // The state is stored before the listener runs, so a listener that calls isToggleOn()
        // already reads the new value.
        invalidate();
        if (changed && onToggleChanged != null) {
            onToggleChanged.onToggle(on);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default when the parent leaves the size open and gives way to an
        // exact or smaller limit. At density 2.0 the wish is 100 by 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = h / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Gap between the knob and the track edge. At an inner height of 60 px, h/15 is 4, so the
        // knob radius is 30 - 4 = 26; below an inner height of 30 px the 2 px floor wins.
        float border = Math.max(2, h / 15);
        // The knob centre sits one radius in from the right edge when on and from the left edge
        // when off.
        float cx = toggleOn ? rect.right - radius : rect.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, rect.top + radius, radius - border, paint);
    }
}
