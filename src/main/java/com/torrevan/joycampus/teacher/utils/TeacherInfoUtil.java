/*
 * Restores the stored teacher JSON through GlobalParams.mGson and accepts it only if role ID,
 * school ID, school name and object ID are all non-empty.
 */
package com.torrevan.joycampus.teacher.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;

public class TeacherInfoUtil {
    public static TeacherInfo getTeacherInfo(Context ctx) {
        String strTeacherInfo = SPUtil.getInstance(ctx).get("teacherInfo", "");
        if (!TextUtils.isEmpty(strTeacherInfo)) {
            TeacherInfo info = GlobalParams.mGson.fromJson(strTeacherInfo, TeacherInfo.class);
            // If any of the four fields is missing, or the stored string is empty, this returns
            // null, so callers get either a complete record or null.
            if (info != null && (!TextUtils.isEmpty(info.getRoleId())) && (!TextUtils.isEmpty(info.getSchoolId()))
                    && (!TextUtils.isEmpty(info.getSchoolName())) && (!TextUtils.isEmpty(info.getObjectId()))) {
                return info;
            }
        }
        return null;
    }
}
