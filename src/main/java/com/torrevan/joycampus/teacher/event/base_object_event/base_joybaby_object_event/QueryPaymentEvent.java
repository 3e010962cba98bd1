/*
 * Adds nothing to BaseJoybabyObjectEvent beyond a constructor that forwards the token.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 查询缴费事件
 */
public class QueryPaymentEvent extends BaseJoybabyObjectEvent {

    public QueryPaymentEvent(String token) {
        super(token);
    }
}
