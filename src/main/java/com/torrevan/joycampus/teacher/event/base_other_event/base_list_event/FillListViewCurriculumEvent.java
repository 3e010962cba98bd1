/*
 * Same shape as the other fill events: it forwards the list to BaseListEvent, and the no-arg form
 * leaves it null.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_list_event;

import java.util.List;

/**
 * 填充课程表事件
 */
public class FillListViewCurriculumEvent extends BaseListEvent {
    public FillListViewCurriculumEvent() {
    }

    public FillListViewCurriculumEvent(List<?> mList) {
        super(mList);
    }
}
