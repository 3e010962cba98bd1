/*
 * Adds no state. The no-arg constructor leaves the BaseListEvent list null, and the other stores
 * the given list.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_list_event;

import java.util.List;

public class FillListViewGardenNotifyEvent extends BaseListEvent {
    public FillListViewGardenNotifyEvent() {
    }

    public FillListViewGardenNotifyEvent(List<?> mList) {
        super(mList);
    }
}
