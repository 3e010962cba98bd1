/*
 * Centres a left drawable and the text beside it as one block. The constructor left-aligns the
 * content, and onDraw shifts the canvas right by half the leftover width before the normal
 * drawing.
 */
package com.torrevan.joycampus.common.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that draws its left compound drawable and its text together in the middle of the
 * view, instead of the drawable at the left edge.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is only checked at construction, so a left drawable set later in code keeps
        // whatever gravity the view had.
        if (getCompoundDrawables()[0] != null) {
            // Drawn from the left and shifted by onDraw, so the pair ends up centred.
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float bodyWidth = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // Example: a 300 px view without padding, with 100 px of text, a 24 px drawable and 8
            // px of drawable padding, gives a 132 px body and a shift of (300 - 132) / 2 = 84 px.
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
