/*
 * String event that forwards its one value to BaseStringEvent and adds no fields or behaviour.
 */
package com.torrevan.joycampus.teacher.event.base_other_event.base_string_event;

// 根据学校ID 获取云端课程
public class GetCloudCourseBySchoolId extends BaseStringEvent {
    public GetCloudCourseBySchoolId(String str) {
        super(str);
    }
}
