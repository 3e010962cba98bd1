package com.torrevan.joycampus.teacher.event.base_object_event;

import com.torrevan.joycampus.teacher.event.BaseEvent;

/**
 * ui 层发布事件对象的基类.
 */
public class BaseObjectEvent extends BaseEvent {

}
