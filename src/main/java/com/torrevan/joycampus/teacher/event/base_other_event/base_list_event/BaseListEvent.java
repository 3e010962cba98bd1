/*
 * Holds a raw, untyped List as the payload for list events. The reference is stored as given
 * rather than copied. The no-arg constructor leaves the list null until setmList is called.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_list_event;

import com.torrevan.joycampus.teacher.event.BaseEvent;

import java.util.List;

/**
 * List<?>事件
 */
public class BaseListEvent extends BaseEvent {
    private List mList;

    public BaseListEvent() {
    }

    public BaseListEvent(List list) {
        mList = list;
    }

    public List getmList() {
        return mList;
    }

    public void setmList(List mList) {
        this.mList = mList;
    }
}
