/*
 * Pairs the token with one courseID; both are set in the constructor and cannot change afterwards.
 */
package com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event;

/**
 * 按课程获取直播地址事件
 */
public class GetRtmpByCourseEvent extends BaseJoybabyObjectEvent {
    private String courseID;

    public GetRtmpByCourseEvent(String token, String courseID) {
        super(token);
        this.courseID = courseID;
    }

    public String getCourseID() {
        return courseID;
    }
}
