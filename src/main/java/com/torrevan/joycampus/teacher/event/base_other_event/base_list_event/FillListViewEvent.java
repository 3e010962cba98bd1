/*
 * Forwards its list to BaseListEvent. Without an argument, the list starts out null.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_list_event;

import java.util.List;

public class FillListViewEvent extends BaseListEvent {
    public FillListViewEvent(List<?> mList) {
        super(mList);
    }

    public FillListViewEvent() {
    }
}
