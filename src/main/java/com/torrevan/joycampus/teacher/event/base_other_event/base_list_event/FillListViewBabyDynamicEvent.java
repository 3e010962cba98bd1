/*
 * List event that adds nothing. Built without arguments, getmList returns null until setmList is
 * called.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_list_event;

import java.util.List;

/**
 * 填充班级动态事件
 */
public class FillListViewBabyDynamicEvent extends BaseListEvent {
    public FillListViewBabyDynamicEvent(List<?> mList) {
        super(mList);
    }

    public FillListViewBabyDynamicEvent() {
    }
}
