package com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event;

/**
 * 压缩图片事件
 */
public class CompressImageEvent extends BaseEmptyEvent {
    //空
}
