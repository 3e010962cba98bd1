/*
 * Also uses only the implicit constructor, so getmList returns null unless a list is set.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_list_event;

public class StopRefreshListViewEvent extends BaseListEvent {
    //StopRefreshListViewEvent用于代表停止刷新这个动作
}
