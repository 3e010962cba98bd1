/*
 * Event with no fields of its own. Its token goes straight to BaseJoybabyObjectEvent.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

public class PublishNotifyEvent extends BaseJoybabyObjectEvent {

    public PublishNotifyEvent(String token) {
        super(token);
    }
}
