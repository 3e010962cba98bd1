/*
 * Passes the class id up to BaseStringEvent and keeps the date as a long; neither can change after
 * construction.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_string_event;

/**
 * 获取课表事件. The string payload is the class id, date a day in milliseconds.
 */
public class GetCurriculumEvent extends BaseStringEvent {
    private long date;

    public GetCurriculumEvent(String classId, long date) {
        super(classId);
        this.date = date;
    }

    public long getDate() {
        return date;
    }
}
