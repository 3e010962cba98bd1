/*
 * Carries one child's record (identity, age, gender, photo, and the kindergarten and class it
 * belongs to) as plain mutable string fields, and prints itself as JSON for debugging and logging.
 * BabyInfoResult holds a list of these records.
 */
package com.torrevan.joycampus.teacher.bean.baby;

import com.torrevan.joycampus.common.GlobalParams;

public class BabyInfo {

    /**
     * Every field is kept as a String, including the age and the ids. No parsing or range checking
     * happens in this bean, so any field may be null or hold arbitrary text.
     */
    private String babyAge;
    private String babyGender;
    private String babyID;
    private String babyImg;
    private String babyName;
    private String gartenID;
    private String gartenName;
    private String className;
    private String classID;

    public String getBabyAge() {
        return babyAge;
    }

    public String getBabyGender() {
        return babyGender;
    }

    public String getBabyID() {
        return babyID;
    }

    public String getBabyImg() {
        return babyImg;
    }

    public String getBabyName() {
        return babyName;
    }

    public String getGartenID() {
        return gartenID;
    }

    public String getGartenName() {
        return gartenName;
    }

    public void setBabyAge(String babyAge) {
        this.babyAge = babyAge;
    }

    public void setBabyGender(String babyGender) {
        this.babyGender = babyGender;
    }

    public void setBabyID(String babyID) {
        this.babyID = babyID;
    }

    public void setBabyImg(String babyImg) {
        this.babyImg = babyImg;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setGartenID(String gartenID) {
        this.gartenID = gartenID;
    }

    public void setGartenName(String gartenName) {
        this.gartenName = gartenName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    @Override
    public String toString() {
        // Gson serializes the object reflectively, so the JSON keys are these field names.
        // Renaming a field changes this output. How nulls and formatting are handled depends on
        // how the shared GlobalParams.mGson instance is configured.
        return GlobalParams.mGson.toJson(this);
    }
}
