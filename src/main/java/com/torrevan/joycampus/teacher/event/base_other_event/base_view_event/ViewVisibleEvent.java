/*
 * View event that passes an optional boolean status to BaseViewStatusEvent; the view-only
 * constructor gives none.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_view_event;

import android.view.View;

/**
 * Describe:更新view的可见状态
 */
public class ViewVisibleEvent extends BaseViewStatusEvent {

    public ViewVisibleEvent(View view) {
        super(view);
    }

    public ViewVisibleEvent(View view, boolean status) {
        super(view, status);
    }

}
