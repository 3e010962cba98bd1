/*
 * Base of the view events: it keeps the view given at construction, which has no setter and so
 * stays the same for the life of the event.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_view_event;

import android.view.View;

import com.torrevan.joycampus.teacher.event.BaseEvent;

/**
 * Carries the view that a subscriber should change.
 */
public class BaseViewEvent extends BaseEvent {
    private View view;

    public BaseViewEvent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
