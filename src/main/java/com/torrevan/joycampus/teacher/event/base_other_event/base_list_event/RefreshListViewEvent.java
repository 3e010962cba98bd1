/*
 * Relies on the implicit constructor, so its list stays null unless setmList is called.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_list_event;

public class RefreshListViewEvent extends BaseListEvent {
    //RefreshListViewEvent用于代表刷新列表这个动作
}
