/*
 * Adds no state. Its constructor forwards the token to BaseJoybabyObjectEvent.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 发出浏览上传家长事件
 */
public class GetParentInfoEvent extends BaseJoybabyObjectEvent {
    public GetParentInfoEvent(String token) {
        super(token);
    }
}
