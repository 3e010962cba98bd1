/*
 * Carries a token, a deviceID and a schoolId, all fixed at construction, plus an optional endTime
 * that can be set afterwards.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 按设备获取直播地址事件. endTime (seconds, as a string) is set only for cloud courses.
 */
public class GetRtmpByDeviceEvent extends BaseJoybabyObjectEvent {
    private String deviceID;
    private String schoolId;
    /**
     * Stays null unless setEndTime is called, so a reader gets null whenever it was not set.
     */
    private String endTime;

    public GetRtmpByDeviceEvent(String token, String deviceID, String schoolId) {
        super(token);
        this.deviceID = deviceID;
        this.schoolId = schoolId;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
