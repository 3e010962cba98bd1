/*
 * Holds one timetable lesson with its times, text, teacher and a public-live flag, as plain
 * getters and setters.
 */
package com.torrevan.joycampus.common.bean.clazz;

/**
 * A lesson of the timetable. beginTime and endTime are in seconds, as strings.
 */
public class CurriculumInfo {
    /**
     * Seconds as strings, so parse and multiply by 1000 for milliseconds, for example "3600"
     * becomes 3600000.
     */
    private String beginTime;
    private String endTime;
    private String contents;
    private String detail;
    private String teacherName;
    /**
     * Set from the server; with no setter call it stays false.
     */
    private boolean isPublicLive;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public boolean isPublicLive() {
        return isPublicLive;
    }

    public void setIsPublicLive(boolean isPublicLive) {
        this.isPublicLive = isPublicLive;
    }
}
