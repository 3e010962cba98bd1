/*
 * Its constructors only forward to BaseListEvent. The no-arg form leaves the list null.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_list_event;

import java.util.List;

/**
 * 刷新云课堂界面事件
 */
public class FillCloudCouseViewEvent extends BaseListEvent {
    public FillCloudCouseViewEvent() {
    }

    public FillCloudCouseViewEvent(List<?> mList) {
        super(mList);
    }
}
