/*
 * Builds a vertical, centred column in code from an icon, a grey tip text with vertical padding,
 * and a button. Setters let a screen fill each part; the button starts visible.
 */
package com.torrevan.joycampus.common.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The empty state of a list: an icon, a tip and an optional button, centred.
 */
public class EmptyView extends LinearLayout {

    private final ImageView tipIcon;
    private final TextView tipText;
    private final Button btn;

    /**
     * This constructor also sets match-parent params, which the XML constructor leaves to the
     * inflater.
     */
    public EmptyView(Context context) {
        this(context, null);
        // Made in code and added to the list's parent, where it takes the list's place.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels for the current density, e.g. 24 px at density 2.0, used above
        // and below the tip text.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tipIcon = new ImageView(context);
        // Children are added in order, so the icon sits on top, the text in the middle and the
        // button at the bottom.
        addView(tipIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tipText = new TextView(context);
        tipText.setTextColor(Color.GRAY);
        tipText.setGravity(Gravity.CENTER);
        tipText.setPadding(0, gap, 0, gap);
        addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn = new Button(context);
        addView(btn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBtnVisiable(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no space and the icon and text stay
        // centred.
        btn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTipIcon(int resId) {
        tipIcon.setImageResource(resId);
    }

    public void setTipText(String text) {
        tipText.setText(text);
    }

    public void setBtnText(String text) {
        btn.setText(text);
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        btn.setOnClickListener(listener);
    }
}
