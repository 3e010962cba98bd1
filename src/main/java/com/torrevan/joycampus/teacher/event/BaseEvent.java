package com.torrevan.joycampus.teacher.event;

/**
 * ui 层发布事件的基类.
 */
public class BaseEvent {

}
