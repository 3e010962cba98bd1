/*
 * View event that passes an optional description on to BaseViewDescEvent unchanged; the
 * one-argument constructor supplies none.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_view_event;

import android.view.View;

//定时更新 按钮的描述
public class TimingUpdateBtnDescEvent extends BaseViewDescEvent {

    public TimingUpdateBtnDescEvent(View view) {
        super(view);
    }

    public TimingUpdateBtnDescEvent(View view, String desc) {
        super(view, desc);
    }
}
