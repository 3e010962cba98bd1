/*
 * Event that holds one mutable string, set by the constructor and read or replaced through getmStr
 * and setmStr; several events here extend it.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_string_event;

import com.torrevan.joycampus.teacher.event.BaseEvent;

public class BaseStringEvent extends BaseEvent {
    private String mStr;

    public BaseStringEvent(String str) {
        mStr = str;
    }

    public String getmStr() {
        return mStr;
    }

    public void setmStr(String mStr) {
        this.mStr = mStr;
    }
}
