/*
 * Holds the profile and school data of the logged-in teacher, filled through setters. toString
 * turns the whole object into JSON through the shared GlobalParams.mGson instance, and that JSON
 * is the form kept under "teacherInfo". With Gson's default naming, the field names become the
 * JSON keys.
 */
package com.torrevan.joycampus.teacher.bean.user;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;

import java.util.ArrayList;

/**
 * The teacher who is logged in, kept as JSON under "teacherInfo". objectId and userId are the
 * user's id, roleId the TeacherRole id.
 */
public class TeacherInfo {
    private String objectId;
    private String userId;
    private String roleId;
    private String nickname;
    private String email;
    private String phonenumber;
    private String gender;
    private String userImage;
    private String schoolId;
    private String schoolName;
    /**
     * These default to false and 0, so a teacher read from JSON that lacks these keys counts as
     * not paying offline and has a freeTime of 0.
     */
    private boolean isOffLinePay;
    private int freeTime;
    /**
     * Stays null until setClassList is called, so callers must check it before iterating.
     */
    private ArrayList<ClassInfo> classList;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public boolean isOffLinePay() {
        return isOffLinePay;
    }

    public void setIsOffLinePay(boolean isOffLinePay) {
        this.isOffLinePay = isOffLinePay;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public ArrayList<ClassInfo> getClassList() {
        return classList;
    }

    public void setClassList(ArrayList<ClassInfo> classList) {
        this.classList = classList;
    }

    /**
     * Also serializes the nested ClassInfo list, so the output grows with the number of classes,
     * and every call builds a new string.
     */
    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
