/*
 * Holds process-wide mutable state for the teacher app in public static fields; the list and
 * orderID start empty, and the other fields stay null until assigned.
 */
package com.torrevan.joycampus.teacher;

import com.torrevan.joycampus.common.bean.clazz.ArticleMsg;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;

import java.util.ArrayList;
import java.util.List;

public class GlobalParam {

    public static TeacherInfo mTeacherInfo;
    public static List<ArticleMsg> teacherArticleMsgList = new ArrayList<>();
    public static String orderID = "";

    public static String METHOD_TEACHER_EX;


    public static String TEACHER_UPLOAD_IMGFILE;

}
