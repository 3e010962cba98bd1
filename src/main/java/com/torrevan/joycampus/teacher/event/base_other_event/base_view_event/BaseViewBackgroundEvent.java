/*
 * View event that also carries either a Color or a drawable resource int, depending on which
 * constructor is used.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_view_event;

import android.graphics.Color;
import android.view.View;

public class BaseViewBackgroundEvent extends BaseViewEvent {

    /**
     * Whichever of these two is not supplied keeps its default, null for color and 0 for
     * drawableSrc; the view-only constructor leaves both at those defaults, and the setters can
     * fill in either one afterwards.
     */
    private Color color;
    private int drawableSrc;

    public BaseViewBackgroundEvent(View view) {
        super(view);
    }

    public BaseViewBackgroundEvent(View view, Color color) {
        super(view);
        this.color = color;
    }

    public BaseViewBackgroundEvent(View view, int drawableSrc) {
        super(view);
        this.drawableSrc = drawableSrc;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getDrawableSrc() {
        return drawableSrc;
    }

    public void setDrawableSrc(int drawableSrc) {
        this.drawableSrc = drawableSrc;
    }
}
