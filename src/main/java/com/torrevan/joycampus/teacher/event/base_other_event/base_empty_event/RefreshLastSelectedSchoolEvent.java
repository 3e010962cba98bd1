package com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event;

/**
 * 刷新上次选择的学校界面事件
 */
public class RefreshLastSelectedSchoolEvent extends BaseEmptyEvent {
    //空
}
