/*
 * Event with no payload: it adds nothing to BaseEmptyEvent and carries no string.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_string_event;

import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.BaseEmptyEvent;

public class GetCloudCourse extends BaseEmptyEvent {
}
