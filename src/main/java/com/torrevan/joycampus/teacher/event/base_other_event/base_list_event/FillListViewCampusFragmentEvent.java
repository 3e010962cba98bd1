/*
 * Its constructors delegate to BaseListEvent. The argument-free one leaves the stored list null
 * until it is set.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_list_event;

import java.util.List;

/**
 * 填充校园界面事件
 */
public class FillListViewCampusFragmentEvent extends BaseListEvent {
    public FillListViewCampusFragmentEvent() {
    }

    public FillListViewCampusFragmentEvent(List<?> mList) {
        super(mList);
    }
}
