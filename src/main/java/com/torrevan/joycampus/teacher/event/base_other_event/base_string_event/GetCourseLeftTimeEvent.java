/*
 * Passes the class id up to BaseStringEvent and keeps the device id itself; both are fixed once
 * the event is built.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_string_event;

/**
 * 获取课程剩余时间事件. The string payload is the class id.
 */
public class GetCourseLeftTimeEvent extends BaseStringEvent {
    private String deviceId;

    public GetCourseLeftTimeEvent(String classId, String deviceId) {
        super(classId);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
