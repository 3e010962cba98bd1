/*
 * Event that holds only the token, which its constructor passes straight to
 * BaseJoybabyObjectEvent.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 发出生成订单事件
 */
public class CreateOrderEvent extends BaseJoybabyObjectEvent {

    public CreateOrderEvent(String token) {
        super(token);
    }
}
