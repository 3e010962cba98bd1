package com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event;

/**
 * 刷新教师端文章消息界面事件
 */
public class ArticleMsgRefreshTeacherEvent extends BaseEmptyEvent {
}
