package com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event;

import com.torrevan.joycampus.teacher.event.BaseEvent;

/**
 * 空事件
 */
public class BaseEmptyEvent extends BaseEvent {
    //空事件，注意，名字最好要一致
}
