/*
 * Turns the rows returned by a cloud function call into PublicClassInfo objects, sorts them and
 * hands them to the owning CloudCourseDetailActivity. done copies twenty fields from each map and
 * orders the list by begin time through the static comparator. It then stores the first entry as
 * the activity's publicClassInfo and installs a CloudCourseRecordAdapter over the whole list on
 * lv_rec_course.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class CloudCourseDetailActivity$2 extends FunctionCallback<List<HashMap<String, Object>>> {
    final CloudCourseDetailActivity activity;

    CloudCourseDetailActivity$2(CloudCourseDetailActivity cloudCourseDetailActivity) {
        this.activity = cloudCourseDetailActivity;
    }

    public void done(List<HashMap<String, Object>> reslist, AVException avException) {
        // A null or empty result leaves the activity's fields and list untouched. That includes a
        // failed call, because avException is not examined.
        if (reslist != null && !reslist.isEmpty()) {
            List<PublicClassInfo> reList = new ArrayList();
            for (HashMap<String, Object> reMap : reslist) {
                PublicClassInfo info = new PublicClassInfo();
                // Concatenating with "" turns each value into text, so a missing key yields the
                // string "null" rather than a null field.
                info.setBegintime("" + reMap.get("beginTime"));
                info.setDesc("" + reMap.get("desc"));
                info.setDeviceID("" + reMap.get("deviceId"));
                info.setEndtime("" + reMap.get("endTime"));
                info.setMode("" + reMap.get("mode"));
                info.setObjectID("" + reMap.get("objectId"));
                info.setPresenter("" + reMap.get("presenter"));
                info.setThumbnail("" + reMap.get("thumbnail"));
                info.setTitle("" + reMap.get("title"));
                info.setStatus("" + reMap.get("status"));
                info.setSubject("" + reMap.get("subject"));
                info.setJoyClassName("" + reMap.get("className"));
                info.setSchoolId("" + reMap.get("schoolId"));
                info.setSchoolName("" + reMap.get("schoolName"));
                info.setSubjectId("" + reMap.get("subjectId"));
                info.setPresenterId("" + reMap.get("teacherId"));
                info.setSeriesId("" + reMap.get("seriesId"));
                info.setSeriesEndTime("" + reMap.get("seriesEndTime"));
                info.setPrice("" + reMap.get("price"));
                info.setSeriesBeginTime("" + reMap.get("seriesBeginTime"));
                reList.add(info);
            }
            // The comparator parses begintime with Long.parseLong, so every row's beginTime must
            // be numeric text for the sort to complete.
            Collections.sort(reList, CloudCourseDetailActivity$2$$Lambda$1.lambdaFactory$());
            // The list is known to be non-empty here, and after sorting index 0 is the course with
            // the largest begin time.
            this.activity.publicClassInfo = reList.get(0);
            this.activity.lv_rec_course.setAdapter(this.activity.new CloudCourseRecordAdapter(reList));
        }
    }

    // Orders courses by begin time, latest first.
    static int _lambda$done$137(PublicClassInfo lhs, PublicClassInfo rhs) {
        // Example: lhs 100 and rhs 200 gives 1, so 200 is placed ahead of 100. Equal values fall
        // through to the second test and return 0.
        if (Long.parseLong(lhs.getBegintime()) < Long.parseLong(rhs.getBegintime())) {
            return 1;
        }
        if (Long.parseLong(lhs.getBegintime()) <= Long.parseLong(rhs.getBegintime())) {
            return 0;
        }
        return -1;
    }
}
