/*
 * View event that passes an optional boolean status on to BaseViewStatusEvent; the one-argument
 * constructor supplies no status.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_view_event;

import android.view.View;

/**
 * Describe:更新view的可enable状态
 */
public class ViewEnableEvent extends BaseViewStatusEvent {

    public ViewEnableEvent(View view) {
        super(view);
    }

    public ViewEnableEvent(View view, boolean status) {
        super(view, status);
    }
}
