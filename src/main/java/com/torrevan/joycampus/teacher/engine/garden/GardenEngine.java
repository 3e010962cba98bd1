/*
 * Declares the kindergarten-side operations of the teacher app. These cover course timing and
 * schedules, live stream addresses by device or by course, public classes, a child's status,
 * kindergarten notices, class cameras, and deleting notices or child posts. Every method takes one
 * event object carrying its request parameters and returns either a result bean or a boolean. Most
 * methods declare IOException, so network failures reach the caller as that checked exception.
 */
package com.torrevan.joycampus.teacher.engine.garden;

import com.torrevan.joycampus.common.bean.clazz.BabyStateResult;
import com.torrevan.joycampus.common.bean.clazz.ClassCameraResult;
import com.torrevan.joycampus.common.bean.clazz.CourseLeftTimeResult;
import com.torrevan.joycampus.common.bean.clazz.CurriculumResult;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyResult;
import com.torrevan.joycampus.common.bean.clazz.LiveplayByCourseIdResult;
import com.torrevan.joycampus.common.bean.clazz.LiveplayByDeviceIdResult;
import com.torrevan.joycampus.common.bean.clazz.PublicClassResult;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.DeleteBabyDynamicEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.DeleteNotifyEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetBabyStateInfoEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetClassCamerasEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetGartenNotifyInfoEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetRtmpByCourseEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetRtmpByDeviceEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.CheckOpenAuthEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.GetCloudCourseBySchoolId;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.GetCourseLeftTimeEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.GetCurriculumEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_view_event.ToggleVideoEvent;

import java.io.IOException;

/**
 * checkOpenAuth, getCourseLeftTime and toggleVideo declare no checked exception, so
 * implementations have to handle I/O failures inside them. getRtmpByDevcie and
 * getCloudCourseRtmpByDevcie share the same event and result types, so the compiler cannot catch a
 * call to the wrong one.
 */
public interface GardenEngine {

    /**
     * The event comes from the string-event package, so its input is a single string. The boolean
     * is the only result, which means any error detail must be logged or thrown unchecked by the
     * implementation.
     */
    boolean checkOpenAuth(CheckOpenAuthEvent event) ;

    /**
     * 获取上课时间
     */
    CourseLeftTimeResult getCourseLeftTime(GetCourseLeftTimeEvent event);

    /**
     * 获取课程表
     * @throws IOException
     */
    CurriculumResult getCurriculum(GetCurriculumEvent event) throws IOException;
    /**
     * 获取云课堂直播地址
     * @throws IOException
     */
    LiveplayByDeviceIdResult getRtmpByDevcie(GetRtmpByDeviceEvent event) throws IOException;


    /**
     * 访问接口获得公开课的地址
     */
    PublicClassResult getPublicClass(GetCloudCourseBySchoolId event) throws IOException;

    /**
     * 获取宝宝的状态
     */
    BabyStateResult getBabyState(GetBabyStateInfoEvent event) throws IOException;

    /**
     * 获取园所通知
     */
    GartenNotifyResult getGartenNotify(GetGartenNotifyInfoEvent event) throws IOException;

    /**
     * 获得班级云摄像头
     */
    ClassCameraResult getClassCameras(GetClassCamerasEvent event ) throws IOException;

    /**
     * 开关直接云摄像头
     */
    boolean toggleVideo(ToggleVideoEvent event);

    /**
     * 获得课程的直接流地址
     * @throws IOException
     */
    LiveplayByCourseIdResult getRtmpByCourse(GetRtmpByCourseEvent event) throws IOException;

    /**
     * Apart from an IOException, the returned boolean is the caller's only signal of whether the
     * notice named by the event was removed.
     */
    boolean deleteNotify(DeleteNotifyEvent event) throws IOException;

    /**
     * Follows the same contract as deleteNotify. A boolean outcome is returned for the post
     * identified by the event, and transport failures arrive as IOException.
     */
    boolean deleteBabyDynamic(DeleteBabyDynamicEvent event) throws IOException;
    /**
     * 获得已经购买的云配班信息
     */
    LiveplayByDeviceIdResult getCloudCourseRtmpByDevcie(GetRtmpByDeviceEvent event) throws IOException;
}
