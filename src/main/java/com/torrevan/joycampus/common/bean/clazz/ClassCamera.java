/*
 * Holds one class camera with its state and next open window, and orders cameras so live ones come
 * first. A camera is live when it is switched on and its status is above 1; sorting a list with
 * Collections.sort puts live cameras ahead and keeps the original order inside each group.
 */
package com.torrevan.joycampus.common.bean.clazz;

import java.io.Serializable;

/**
 * A class camera. beginTime and endTime are the next open time in seconds, as strings ("-1" when
 * there is none). Cameras that are live (switched on with a status above 1) sort first.
 */
public class ClassCamera implements Serializable, Comparable<ClassCamera> {
    private String deviceID;
    private String desc;
    private String className;
    private String thumbnail;
    private int status;
    private boolean onoff;
    private boolean isPublic;
    /**
     * Holds "-1" when no window is set, so parse and test for that before using it as a time.
     */
    private String beginTime;
    private String endTime;
    private String courseId;
    private boolean isShareVideo;
    private String joyclassId;
    private int remandTimes;
    /**
     * Starts true; a camera may be opened unless a caller turns this off.
     */
    private boolean couldOpenCamera = true;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOnoff() {
        return onoff;
    }

    public void setOnoff(boolean onoff) {
        this.onoff = onoff;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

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

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setIsShareVideo(boolean isShareVideo) {
        this.isShareVideo = isShareVideo;
    }

    public String getJoyclassId() {
        return joyclassId;
    }

    public void setJoyclassId(String joyclassId) {
        this.joyclassId = joyclassId;
    }

    public void setRemandTimes(int remandTimes) {
        this.remandTimes = remandTimes;
    }

    public boolean isCouldOpenCamera() {
        return couldOpenCamera;
    }

    public void setCouldOpenCamera(boolean couldOpenCamera) {
        this.couldOpenCamera = couldOpenCamera;
    }

    /**
     * Both conditions are needed: onoff true with status 1 is not live, and status 2 with onoff
     * false is not live either.
     */
    private boolean isLive() {
        return onoff && status > 1;
    }

    /**
     * Returns 0 for two live or two non-live cameras, so this ordering does not match equals and
     * only separates the two groups. Example: [off, live, off2] sorts to [live, off, off2].
     */
    @Override
    public int compareTo(ClassCamera another) {
        if (isLive() == another.isLive()) {
            return 0;
        }
        return isLive() ? -1 : 1;
    }
}
