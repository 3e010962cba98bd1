/*
 * Keeps mutable process-wide state in plain static fields that any screen reads and writes
 * directly: a shared Gson, a thread pool, visitor and device flags, and cached lists and maps of
 * cameras, news, homework, notices and cloud courses. The fields have no synchronization, so
 * callers that touch them from pool tasks and the main thread must order their own access.
 */
package com.torrevan.joycampus.common;

import com.google.gson.Gson;
import com.torrevan.joycampus.common.bean.clazz.BabyStateInfo;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.clazz.HomeworkInfo;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide state shared by the screens. Collections are never null.
 */
public class GlobalParams {

    /**
     * One shared Gson instance, used by the toString methods of beans such as DkLkRemindRecord and
     * CheckUpdateResult.
     */
    public static Gson mGson = new Gson();
    /**
     * Creates threads on demand and reuses idle ones, so the number of tasks is not capped.
     */
    public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static boolean visitorState = false;
    /** Height in px of the soft navigation bar. */
    public static int virtualKey;
    public static String MODEL;

    /** The teacher's school. */
    public static TeacherInfo lastSeletedSchoolInfo;

    public static List<ClassCamera> mCameras = new ArrayList<>();
    public static List<BabyStateInfo> babyStateList = new ArrayList<>();
    public static List<HomeworkInfo> homeworkInfoList = new ArrayList<>();
    public static List<GartenNotifyInfo> kinNotiList = new ArrayList<>();

    /**
     * Full course objects of the followed series; followList holds their ids for quick lookups.
     */
    public static List<PublicClassInfo> followedCloudCourseList = new ArrayList<>();
    /** Ids of the followed course series. */
    public static List<String> followList = new ArrayList<>();
    /**
     * List form of the bought series; boughtMap keys the same courses by seriesId for lookup.
     */
    public static List<PublicClassInfo> boughtCloudCourseList = new ArrayList<>();
    /** seriesId to the bought series. */
    public static Map<String, PublicClassInfo> boughtMap = new HashMap<>();
    /** schoolId to its public classes. */
    public static Map<String, List<PublicClassInfo>> publicClassInfoMap = new HashMap<>();

    /**
     * Starts at 0 until a caller sets it.
     */
    public static long myMsgLastTimestamp;
}
