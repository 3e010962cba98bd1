/*
 * Holds one mutable string, like BaseStringEvent, but extends BaseEvent directly with its own
 * field, so it cannot be passed where a BaseStringEvent is expected.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_string_event;

import com.torrevan.joycampus.teacher.event.BaseEvent;

public class ChangeUserPortraitSuccessEvent extends BaseEvent {
    private String mStr;

    public ChangeUserPortraitSuccessEvent(String str) {
        mStr = str;
    }

    public String getmStr() {
        return mStr;
    }

    public void setmStr(String mStr) {
        this.mStr = mStr;
    }
}
