/*
 * Event pairing a view with an on/off flag; unlike the text event, the flag has no setter and is
 * fixed once the event is built.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_view_event;

import android.view.View;

/**
 * A view and a status to apply to it. The one-argument form leaves active false.
 */
public class BaseViewStatusEvent extends BaseViewEvent {
    private boolean active;

    public BaseViewStatusEvent(View view) {
        super(view);
    }

    public BaseViewStatusEvent(View view, boolean active) {
        super(view);
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
