/*
 * Stores a school id and a list of class ids through setters only; nothing in this class reads
 * them back.
 */
package com.torrevan.joycampus.teacher.bean.user;

import java.util.List;

/**
 * The school and the classes of the teacher who logs in.
 */
public class UserTag {
    private String schoolId;
    private List<String> classID;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setClassID(List<String> classID) {
        this.classID = classID;
    }
}
