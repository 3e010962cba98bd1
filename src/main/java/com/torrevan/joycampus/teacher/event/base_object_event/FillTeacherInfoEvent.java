/*
 * Carries the TeacherInfo that a handler should display. The object is set in the constructor and
 * can be replaced through the setter.
 */
package com.torrevan.joycampus.teacher.event.base_object_event;

import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;

public class FillTeacherInfoEvent extends BaseObjectEvent {
    private TeacherInfo teacherInfo;

    public FillTeacherInfoEvent(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }


}
