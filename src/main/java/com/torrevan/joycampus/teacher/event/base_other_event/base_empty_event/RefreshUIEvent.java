package com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event;

/**
 * 刷新UI事件
 */
public class RefreshUIEvent extends BaseEmptyEvent {
    //空事件
}
