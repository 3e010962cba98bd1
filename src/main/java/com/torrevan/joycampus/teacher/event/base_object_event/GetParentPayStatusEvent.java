/*
 * Wraps one StudentInfo in a BaseObjectEvent. The getter returns that same instance, so changes
 * made to it are visible through the event.
 */
package com.torrevan.joycampus.teacher.event.base_object_event;

import com.torrevan.joycampus.teacher.bean.clasz.StudentInfo;

/**
 * Asks for the parents and payment state of one baby.
 */
public class GetParentPayStatusEvent extends BaseObjectEvent {
    private StudentInfo studentInfo;

    public GetParentPayStatusEvent(StudentInfo studentInfo) {
        this.studentInfo = studentInfo;
    }

    public StudentInfo getStudentInfo() {
        return studentInfo;
    }
}
