/*
 * Carries one cloud course, from course text and presenter to school, series and price, all as
 * strings, and is Serializable so it can be passed whole between screens. seriesId is the key used
 * by GlobalParams.boughtMap and the ids kept in followList, and schoolId matches the keys of
 * publicClassInfoMap. Callers must parse times and price before doing arithmetic with them.
 */
package com.torrevan.joycampus.common.bean.clazz;

import java.io.Serializable;

/**
 * A cloud course. All values are strings; begintime, endtime and seriesEndTime are in seconds,
 * price "0" or empty means free.
 */
public class PublicClassInfo implements Serializable {
    /**
     * Seconds as a string; parse it and multiply by 1000 for millisecond APIs, for example "120"
     * becomes 120000.
     */
    private String begintime;
    private String endtime;
    private String desc;
    private String deviceID;
    /**
     * Kept as a string; compare it as text, not as a number.
     */
    private String mode;
    private String objectID;
    private String presenter;
    private String presenterId;
    private String thumbnail;
    private String title;
    /**
     * Only a setter; the value is stored but nothing here reads it.
     */
    private String status;
    private String subject;
    private String subjectId;
    private String joyClassName;
    private String schoolId;
    private String schoolName;
    /**
     * Key that links a course to GlobalParams.boughtMap and the ids in followList.
     */
    private String seriesId;
    /**
     * Seconds as a string like begintime; set but not read here.
     */
    private String seriesBeginTime;
    /**
     * Seconds as a string; compare it against the current time after parsing, as with begintime.
     */
    private String seriesEndTime;
    /**
     * A string, so check for null or empty before parsing it as a number.
     */
    private String price;

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public String getPresenterId() {
        return presenterId;
    }

    public void setPresenterId(String presenterId) {
        this.presenterId = presenterId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getJoyClassName() {
        return joyClassName;
    }

    public void setJoyClassName(String joyClassName) {
        this.joyClassName = joyClassName;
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

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesBeginTime(String seriesBeginTime) {
        this.seriesBeginTime = seriesBeginTime;
    }

    public String getSeriesEndTime() {
        return seriesEndTime;
    }

    public void setSeriesEndTime(String seriesEndTime) {
        this.seriesEndTime = seriesEndTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
