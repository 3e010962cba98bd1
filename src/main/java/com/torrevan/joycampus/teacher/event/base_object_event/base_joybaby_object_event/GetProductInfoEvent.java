/*
 * Event whose one constructor passes its token to BaseJoybabyObjectEvent and nothing else.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 发出获取产品事件
 */
public class GetProductInfoEvent extends BaseJoybabyObjectEvent {

    public GetProductInfoEvent(String token) {
        super(token);
    }
}
