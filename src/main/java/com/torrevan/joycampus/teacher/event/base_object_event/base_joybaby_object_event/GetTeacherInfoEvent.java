/*
 * Adds no members to BaseObjectEvent; only its distinct class sets it apart.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

import com.torrevan.joycampus.teacher.event.base_object_event.BaseObjectEvent;

public class GetTeacherInfoEvent extends BaseObjectEvent {
}
