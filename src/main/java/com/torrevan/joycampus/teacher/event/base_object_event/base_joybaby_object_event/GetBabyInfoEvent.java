/*
 * Event carrying only the token, which is forwarded to BaseJoybabyObjectEvent.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 发出获取宝贝事件
 */
public class GetBabyInfoEvent extends BaseJoybabyObjectEvent {

    public GetBabyInfoEvent(String token) {
        super(token);
    }
}
