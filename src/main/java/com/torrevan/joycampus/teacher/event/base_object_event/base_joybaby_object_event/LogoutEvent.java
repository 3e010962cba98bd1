/*
 * Adds no fields. It only forwards the given token to BaseJoybabyObjectEvent.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 发出退出登录事件
 */
public class LogoutEvent extends BaseJoybabyObjectEvent {

    public LogoutEvent(String token) {
        super(token);
    }
}
