/*
 * Both constructors defer to BaseListEvent, so this event's only payload is the stored list, which
 * is null without an argument.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_list_event;

import java.util.List;

/**
 * 填充互动直播事件
 */
public class FillListViewInteractCameraEvent extends BaseListEvent {
    public FillListViewInteractCameraEvent() {
    }

    public FillListViewInteractCameraEvent(List<?> mList) {
        super(mList);
    }
}
