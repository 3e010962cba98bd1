/*
 * Event carrying a view plus a text for it, on top of BaseViewEvent's fixed view; the text can be
 * given at construction or replaced later through setDesc.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_view_event;

import android.view.View;

/**
 * A view and the text to show on it. The one-argument form leaves desc null.
 */
public class BaseViewDescEvent extends BaseViewEvent {
    /**
     * Holds null until a constructor or setDesc sets it, so readers of getDesc must handle null.
     */
    private String desc;

    public BaseViewDescEvent(View view) {
        super(view);
    }

    public BaseViewDescEvent(View view, String desc) {
        super(view);
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
