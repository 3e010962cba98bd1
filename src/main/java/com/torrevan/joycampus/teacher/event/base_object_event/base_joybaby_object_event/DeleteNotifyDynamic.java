/*
 * Adds no fields of its own. Its one constructor hands the token to BaseJoybabyObjectEvent
 * unchanged.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 发出删除通知或者动态事件
 */
public class DeleteNotifyDynamic extends BaseJoybabyObjectEvent {

    public DeleteNotifyDynamic(String token) {
        super(token);
    }
}
