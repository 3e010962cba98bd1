/*
 * Builds a title bar from three child views made in code: a left Button, a centred TextView and a
 * right Button, placed by RelativeLayout rules. The constructor first creates and places all
 * three, then lets readAttrs overwrite their text, background and visibility from the layout
 * attributes, and only then wires both buttons to the shared listener field. The getters hand out
 * the children themselves, so callers can restyle them after construction.
 */
package com.torrevan.joycampus.common.view.topview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of a screen: a left (back) button, a centred title and a right button. Clicks on
 * the buttons go to the TopBarOnClickListener.
 * <p>
 * Its start state comes from the layout, through attributes read by name in any namespace (they
 * must be declared for aapt, e.g. in a declare-styleable "TopBarView"): centerText, leftText,
 * rightText (string or @string), leftBackground, rightBackground (@drawable), leftVisible,
 * rightVisible (boolean). Without leftText/leftBackground the left button reads "返回"; the right
 * button starts empty. Without android:background the bar is green.
 */
public class TopBarView extends RelativeLayout {

    /**
     * Both methods are called from the button click listeners on the main thread; register them
     * with setTopBarClickListener.
     */
    public interface TopBarOnClickListener {
        void leftClick();

        void rightClick();
    }

    private final Button leftBtn;
    private final Button rightBtn;
    private final TextView centerTV;
    /**
     * Read at click time, so it can be set or replaced at any point after inflation; while it is
     * null, clicks do nothing.
     */
    private TopBarOnClickListener topBarClickListener;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The View constructor has already applied any android:background from attrs, so null here
        // means the layout set none.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#4EBB7F"));
        }
        // 10 dp converted to pixels, used as the side padding of both buttons and as their outer
        // margins.
        int pad = dp(10);
        leftBtn = new Button(context);
        leftBtn.setBackgroundColor(Color.TRANSPARENT);
        leftBtn.setTextColor(Color.WHITE);
        leftBtn.setPadding(pad, 0, pad, 0);
        // Drops the theme's minimum button width so that a short label, such as the default one,
        // wraps tightly.
        leftBtn.setMinWidth(0);
        leftBtn.setText("返回");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        lp.leftMargin = pad;
        addView(leftBtn, lp);

        rightBtn = new Button(context);
        rightBtn.setBackgroundColor(Color.TRANSPARENT);
        rightBtn.setTextColor(Color.WHITE);
        rightBtn.setPadding(pad, 0, pad, 0);
        rightBtn.setMinWidth(0);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        lp.rightMargin = pad;
        addView(rightBtn, lp);

        centerTV = new TextView(context);
        centerTV.setTextColor(Color.WHITE);
        centerTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTV.setSingleLine(true);
        centerTV.setEllipsize(TextUtils.TruncateAt.END);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(centerTV, lp);
        // Leaves room for the buttons on both sides. On a 1080 px wide screen at density 3.0, the
        // title may use 1080 - 480 = 600 px before it is cut with an ellipsis. The limit comes
        // from the screen width, not the bar width.
        centerTV.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp(160));

        // The children must exist before this call, because readAttrs writes straight into them.
        if (attrs != null) {
            readAttrs(attrs);
        }
        leftBtn.setOnClickListener(v -> {
            if (topBarClickListener != null) {
                topBarClickListener.leftClick();
            }
        });
        rightBtn.setOnClickListener(v -> {
            if (topBarClickListener != null) {
                topBarClickListener.rightClick();
            }
        });
    }

    private void readAttrs(AttributeSet attrs) {
        // Walks every attribute in layout order and matches only its local name, so the namespace
        // prefix does not matter; names it does not know are ignored.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            // Nonzero when the value is a resource reference such as @string/...; zero for a
            // literal, which is then taken as raw text.
            int res = attrs.getAttributeResourceValue(i, 0);
            if ("centerText".equals(name)) {
                centerTV.setText(res != 0 ? getResources().getText(res) : attrs.getAttributeValue(i));
            } else if ("leftText".equals(name)) {
                leftBtn.setText(res != 0 ? getResources().getText(res) : attrs.getAttributeValue(i));
            } else if ("rightText".equals(name)) {
                rightBtn.setText(res != 0 ? getResources().getText(res) : attrs.getAttributeValue(i));
            } else if ("leftBackground".equals(name) && res != 0) {
                leftBtn.setText("");
                leftBtn.setBackgroundResource(res);
            } else if ("rightBackground".equals(name) && res != 0) {
                setRightBackgroundDrawable(res);
            } else if ("leftVisible".equals(name)) {
                // A value that does not parse as a boolean counts as true, so the button stays
                // visible.
                leftBtn.setVisibility(attrs.getAttributeBooleanValue(i, true) ? VISIBLE : GONE);
            } else if ("rightVisible".equals(name)) {
                setRightViewVisible(attrs.getAttributeBooleanValue(i, true));
            }
        }
    }

    private int dp(int dp) {
        // The cast truncates: 10 dp at density 2.75 is 27.5, which gives 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setTopBarClickListener(TopBarOnClickListener listener) {
        this.topBarClickListener = listener;
    }

    public Button getLeftBtn() {
        return leftBtn;
    }

    public Button getRightBtn() {
        return rightBtn;
    }

    public TextView getCenterTV() {
        return centerTV;
    }

    public void setCenterText(String text) {
        centerTV.setText(text);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button gives up its space in the layout.
     */
    public void setRightViewVisible(boolean visible) {
        rightBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the drawable as the right button (its text is cleared). */
    public void setRightBackgroundDrawable(int resId) {
        rightBtn.setText("");
        rightBtn.setBackgroundResource(resId);
    }
}
