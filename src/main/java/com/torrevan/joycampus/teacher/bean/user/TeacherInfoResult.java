/*
 * Pairs one TeacherInfo with the fields inherited from HttpResult; teacherInfo stays null until it
 * is set.
 */
package com.torrevan.joycampus.teacher.bean.user;

import com.torrevan.joycampus.common.bean.other.HttpResult;

public class TeacherInfoResult extends HttpResult {
    private TeacherInfo teacherInfo;

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }
}
