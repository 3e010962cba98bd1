/*
 * Implements the garden engine on the cloud SDK. Each public method turns an event into SDK
 * queries or cloud-function calls and blocks until they finish. It then maps the returned
 * AVObjects or maps into result beans whose status is "ok" or "error"; null or false is returned
 * when the event is unusable. State is kept across calls: the camera permissions list, two caches
 * of name and avatar keyed by object id, and a list of baby–parent relations. The comment loaders
 * fill these before they turn comments into maps. Methods read the signed-in teacher from
 * GlobalParam.mTeacherInfo and AVUser.getCurrentUser(), so both must be set before these methods
 * are called.
 */
package com.torrevan.joycampus.teacher.engine.garden.impl;

import android.text.TextUtils;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.torrevan.joycampus.common.bean.clazz.BabyStateInfo;
import com.torrevan.joycampus.common.bean.clazz.BabyStateResult;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.ClassCameraResult;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.clazz.CourseLeftTimeResult;
import com.torrevan.joycampus.common.bean.clazz.CurriculumInfo;
import com.torrevan.joycampus.common.bean.clazz.CurriculumResult;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyResult;
import com.torrevan.joycampus.common.bean.clazz.Liveplay;
import com.torrevan.joycampus.common.bean.clazz.LiveplayByCourseIdResult;
import com.torrevan.joycampus.common.bean.clazz.LiveplayByDeviceIdResult;
import com.torrevan.joycampus.common.bean.clazz.OpenTime;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.bean.clazz.PublicClassResult;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.bean.user.RoleAuth;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.engine.garden.GardenEngine;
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
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class GardenEngineLeanCloudImpl implements GardenEngine {
    /**
     * RoleAuth records for the current teacher from the last getClassCameras call. The list is
     * reused and cleared on each call, and set to null when no record exists or the query fails;
     * null means no camera gets its open permission set.
     */
    List<RoleAuth> mAuthes;
    /**
     * Cache from TeacherRole object id to a map holding "nickname" and "userImage" (an avatar URL
     * or null). Only queryTeacherNameAndHeadImg fills it, and nothing shown removes entries, so it
     * lasts as long as this engine instance.
     */
    private HashMap<String, HashMap<String, String>> teacherInfoMap = new HashMap<>();
    /**
     * Cache from Baby object id to a map holding "nickname" (the Baby name field) and "userImage"
     * (the img file URL or null). queryBabyNameAndHeadImg fills it and fillNameAndImg reads it.
     */
    private HashMap<String, HashMap<String, String>> babyInfoMap = new HashMap<>();
    /**
     * BabyRelation rows as maps with babyId, parentId and relation. Every queryRelation call
     * appends to it and nothing clears it, so fillNameAndImg takes the first matching row.
     */
    private ArrayList<HashMap<String, String>> relationInfoList = new ArrayList<>();

    /**
     * Loads one page of up to 20 SchoolDyArticle notices, newest update first, for the teacher's
     * school. Each notice carries its images and a receipt count. Returns null for a null event.
     * When there are no rows the status is "ok" and the list is empty; on an AVException the
     * status is "error" and the list is empty.
     */
    @Override
    public GartenNotifyResult getGartenNotify(GetGartenNotifyInfoEvent event) throws IOException {
        if (event == null) {
            return null;
        }

        GartenNotifyResult gartenNotifyResult = new GartenNotifyResult();
        //取得老师所带班级的ID列表
        ArrayList<ClassInfo> classList = GlobalParam.mTeacherInfo.getClassList();
        // Ids of the classes this teacher has, taken from the global teacher info. They limit both
        // the class-targeted notices and the receipts that are counted.
        List<String> classIdList = new ArrayList<>();
        for (ClassInfo ci : classList) {
            classIdList.add(ci.getClassID());
        }
        //幼儿园下所有公告
        AVQuery<AVObject> gQuery = AVQuery.getQuery("SchoolDyArticle");
        gQuery.whereEqualTo("schoolId", event.getGartenID());
        gQuery.whereNotEqualTo("authorId", GlobalParam.mTeacherInfo.getRoleId());
        // A null joyclassId marks a notice sent to the whole school. This branch only takes
        // published ones (status 1) from other authors.
        gQuery.whereEqualTo("joyclassId", null);
        gQuery.whereEqualTo("status", 1);

        //他人发送的自己管的班级的公告
        AVQuery<AVObject> otherQuery = AVQuery.getQuery("SchoolDyArticle");
        otherQuery.whereEqualTo("schoolId", event.getGartenID());
        otherQuery.whereNotEqualTo("authorId", GlobalParam.mTeacherInfo.getRoleId());
        // Notices from other authors that target at least one of this teacher's classes, again
        // only with status 1.
        otherQuery.whereContainedIn("joyclassId", classIdList);
        otherQuery.whereEqualTo("status", 1);
        //自己发布的公告
        AVQuery<AVObject> selfQuery = AVQuery.getQuery("SchoolDyArticle");
        selfQuery.whereEqualTo("schoolId", event.getGartenID());
        // The teacher's own notices carry no status filter, so they are returned whatever their
        // status is.
        selfQuery.whereEqualTo("authorId", GlobalParam.mTeacherInfo.getRoleId());


        List<AVQuery<AVObject>> queryList = new ArrayList<>();
        queryList.add(gQuery);
        queryList.add(otherQuery);
        queryList.add(selfQuery);
        // Combines the three queries so a notice matching any of them is returned once. The
        // include of imglist fetches the image files with the articles so their URLs can be read
        // without another query.
        AVQuery<AVObject> nQuery = AVQuery.or(queryList);
        nQuery.include("imglist");
        nQuery.setLimit(20);
        // Only oper "0" pages onward: count is parsed as the skip. For example, count "20" skips
        // 20 rows and returns rows 21 to 40. Any other oper returns the first 20. A count that is
        // not numeric throws NumberFormatException out of this method.
        if("0".equals(event.getOper())){
            nQuery.setSkip(Integer.parseInt(event.getCount()));
        }
        nQuery.orderByDescending("updatedAt");

        // One Receipt query, limited to this teacher's classes, is reused for every article.
        // Inside the loop its articleId condition is set to the current article before it is
        // counted.
        AVQuery<AVObject> recQuery = AVQuery.getQuery("Receipt");
        recQuery.whereContainedIn("joyClassId", classIdList);
        List<GartenNotifyInfo> infoList = new ArrayList<>();
        try {
            List<AVObject> avObjectList = nQuery.find();
            if (avObjectList != null && !avObjectList.isEmpty()) {
                for (AVObject article : avObjectList) {
                    GartenNotifyInfo info = new GartenNotifyInfo();
                    info.setArticleID(article.getObjectId());
                    // updatedAt in milliseconds is divided by 1000 and kept as a seconds string.
                    // For example, 1500000000123 ms becomes "1500000000".
                    info.setTime(article.getUpdatedAt().getTime() / 1000 + "");
                    info.setAuthorID(article.getString("authorId"));
                    info.setDetail(article.getString("detail"));
                    info.setTitle(article.getString("title"));
                    info.setIndex(article.getObjectId());
                    info.setStatus(article.getInt("status"));
                    info.setNeedReceipt(article.getBoolean("needReceipt"));
                    List<String> joyclassId = article.getList("joyclassId");
                    info.setClassIdList(joyclassId);
                    List<AVFile> imglist = article.getList("imglist");
                    List<ImageBean> ibList = new ArrayList<>();
                    if (imglist != null && !imglist.isEmpty()) {
                        for (AVFile imgFile : imglist) {
                            if (imgFile != null) {
                                ImageBean ib = new ImageBean();
                                // Each image gets a 342 by 200 png thumbnail URL at quality 70,
                                // not scaled to fit, plus the URL of the full file. Null entries
                                // in imglist are skipped.
                                ib.setThum(imgFile.getThumbnailUrl(false, 342, 200, 70, "png"));
                                ib.setImg(imgFile.getUrl());
                                ibList.add(ib);
                            }
                        }
                    }
                    info.setImgurl(ibList);

                    // This is a blocking count call per article, so a full page costs up to 20
                    // more round trips. An AVException here drops the whole page into the error
                    // branch.
                    recQuery.whereEqualTo("articleId", article.getObjectId());
                    info.setReceiptNum(recQuery.count());

                    infoList.add(info);
                }
            }
            // Status is "ok" also when the query returns no rows.
            gartenNotifyResult.setStatus("ok");
        } catch (AVException e) {
            e.printStackTrace();
            gartenNotifyResult.setStatus("error");
        }

        // The list is set in every case, so callers get an empty list, not null, after an error.
        gartenNotifyResult.setArticleList(infoList);
        return gartenNotifyResult;
    }

    /**
     * Fetches the SchoolDyArticle by id and starts deleting it in the background. True means the
     * fetch worked and the delete was started; the callback ignores the outcome, so a failed
     * delete still returns true. False comes from a null event, an empty id, or a failed fetch.
     */
    @Override
    public boolean deleteNotify(DeleteNotifyEvent event) throws IOException {
        if (event == null) {
            return false;
        }
        AVQuery<AVObject> query = new AVQuery<>("SchoolDyArticle");

        try {
            if(!TextUtils.isEmpty(event.getArticleID())){
                AVObject avObject = query.get(event.getArticleID());
                // The delete runs asynchronously, so the method returns before the server has
                // removed the row.
                avObject.deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(AVException e) {

                    }
                });
                return true;
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the class camera list. First it loads the teacher's camera RoleAuth records into
     * mAuthes. Then it calls the getLiveList cloud function and maps each returned entry into a
     * ClassCamera. Non-public cameras also get their push record count, and every camera gets the
     * open permission from the first RoleAuth whose classId matches its class. Returns null for a
     * null event.
     */
    @Override
    public ClassCameraResult getClassCameras(GetClassCamerasEvent event) throws IOException {
        if (event == null) {
            return null;
        }
        event.setMethod("getLivePlay");

        ClassCameraResult result = new ClassCameraResult();
        result.setStatus("error");
        // RoleAuth rows for this teacher with role type 2 in this school, where both classId and
        // manageId are in the list built from event.getClassID().
        AVQuery<AVObject> query = new AVQuery<>("RoleAuth");
        query.whereEqualTo("roleId", GlobalParam.mTeacherInfo.getRoleId());
        query.whereEqualTo("roleType", 2);
        query.whereEqualTo("schoolId", GlobalParam.mTeacherInfo.getSchoolId());
        query.whereContainedIn("classId", Arrays.asList(event.getClassID()));
        query.whereContainedIn("manageId", Arrays.asList(event.getClassID()));

        try {
            List<AVObject> avObjects = query.find();
            if (avObjects != null && !avObjects.isEmpty()) {
                // The field is refilled in place, so the permissions from an earlier call never
                // mix with this one.
                if (mAuthes == null) {
                    mAuthes = new ArrayList<>(avObjects.size());
                } else {
                    mAuthes.clear();
                }
                for (AVObject authObject : avObjects) {
                    RoleAuth auth = new RoleAuth(authObject.getObjectId(),
                            GlobalParam.mTeacherInfo.getRoleId(), "2",
                            GlobalParam.mTeacherInfo.getSchoolId(), authObject.getString("functionId"),
                            authObject.getString("manageId"), authObject.getString("values"), authObject.getString("classId"));
                    mAuthes.add(auth);
                }
                Timber.i("获取到摄像头开关权限，详细信息如下：");
                Timber.i(mAuthes.toString());
            } else {
                Timber.i("您没有一个被授权管理的设备。");
                Timber.i("默认给予【开启】权限。");
                // With no records, mAuthes is null and the matching loop below is skipped, so
                // every camera keeps its default open permission.
                mAuthes = null;
            }
        } catch (AVException e) {
            Timber.e("获取摄像头开关权限失败,错误信息如下：");
            e.printStackTrace();
            // A failed permission query does not stop the method; cameras are still loaded, just
            // without permissions.
            mAuthes = null;
        }

        try {
            Map<String, Object> map = new HashMap<>();
            map.put("userID", AVUser.getCurrentUser().getObjectId());
            map.put("gartenID", event.getGartenID());
            map.put("classID", event.getClassID());
            map.put("roleId", event.getRoleId());
            map.put("roleType", event.getRoleType());
            // Production mode is a global SDK setting. Each cloud call in this class sets it
            // first, so the call goes to production whatever state an earlier caller left.
            AVCloud.setProductionMode(true);
            // A blocking call that returns one map per camera, or null or empty when there are
            // none.
            ArrayList<HashMap<String, Object>> list = AVCloud.callFunction("getLiveList", map);
            if (list != null && list.size() > 0) {
                ArrayList<ClassCamera> cameras = new ArrayList<>(list.size());
                for (HashMap<String, Object> camera : list) {
                    if (camera != null) {
                        ClassCamera cc = new ClassCamera();
                        // Each field falls back when it is missing: "" for strings, 0 for status,
                        // false for the flags. A value of another type than the cast expects
                        // throws ClassCastException, which this method does not catch.
                        String className = camera.get("className") == null ? "" : (String) camera.get("className");
                        String deviceID = camera.get("deviceID") == null ? "" : (String) camera.get("deviceID");
                        int status = camera.get("status") == null ? 0 : (Integer) camera.get("status");
                        String desc = camera.get("desc") == null ? "" : (String) camera.get("desc");
                        String thumbnail = camera.get("thumbnail") == null ? "" : (String) camera.get("thumbnail");
                        boolean onoff = camera.get("onoff") == null ? false : (boolean) camera.get("onoff");
                        boolean isPublic = camera.get("isPublic") == null ? false : (boolean) camera.get("isPublic");
                        String courseId = camera.get("courseId") == null ? "" : (String) camera.get("courseId");
                        String classID = camera.get("classID") == null ? "" : (String) camera.get("classID");
                        boolean isShareVideo = camera.get("isShareVideo") == null ? false : (boolean) camera.get("isShareVideo");
                        Map openMap = (Map) camera.get("nextOpenTime");
                        String beginTime;
                        String endTime;
                        // When nextOpenTime is missing or empty, both times are set to "-1".
                        // Otherwise each time is its value as a string, so a missing key inside
                        // the map becomes "null".
                        if (openMap != null && !openMap.isEmpty()) {
                            beginTime = openMap.get("beginTime") + "";
                            endTime = openMap.get("endTime") + "";
                            cc.setBeginTime(beginTime);
                            cc.setEndTime(endTime);
                        } else {
                            cc.setBeginTime("-1");
                            cc.setEndTime("-1");
                        }
                        cc.setClassName(className);
                        cc.setDesc(desc);
                        cc.setDeviceID(deviceID);
                        cc.setStatus(status);
                        cc.setThumbnail(thumbnail);
                        cc.setIsPublic(isPublic);
                        cc.setOnoff(onoff);
                        cc.setCourseId(courseId);
                        cc.setIsShareVideo(isShareVideo);
                        cc.setJoyclassId(classID);

                        // Only private cameras have their OpenVideoPushRecord looked up. This is
                        // one blocking query per camera, and msgCnt from the first matching row
                        // becomes the remand times.
                        if (!isPublic) {
                            AVQuery<AVObject> queryCameraRecord = new AVQuery<>("OpenVideoPushRecord");
                            queryCameraRecord.whereEqualTo("deviceId", cc.getDeviceID());
                            List<AVObject> avObjects = queryCameraRecord.find();

                            if (avObjects != null && avObjects.size() > 0) {
                                AVObject avObject = avObjects.get(0);
                                if (avObject.get("msgCnt") != null) {
                                    cc.setRemandTimes((Integer) avObject.get("msgCnt"));
                                }
                            }
                        }

                        // For example, a camera with class "c1" and permissions [c2 values 1, c1
                        // values 0] matches the second record and gets couldOpenCamera false. A
                        // camera with no matching class keeps its default.
                        if (mAuthes != null && mAuthes.size() > 0) {
                            for (RoleAuth ra : mAuthes) {
                                //按班级匹配第一条权限记录
                                if (!TextUtils.isEmpty(cc.getJoyclassId()) && !TextUtils.isEmpty(ra.classId) && cc.getJoyclassId().equals(ra.classId)) {
                                    // Only the exact string "0" closes the camera; any other
                                    // value, empty included, allows it.
                                    if (ra.values.equals("0")) {
                                        //关闭摄像头开关。
                                        cc.setCouldOpenCamera(false);
                                    } else {
                                        //开启摄像头开关。
                                        cc.setCouldOpenCamera(true);
                                    }

                                    break;
                                }
                            }
                        }
                        cameras.add(cc);
                    }
                }
                result.setLivePlay(cameras);
                result.setStatus("ok");
            } else {
                // An empty or null list from the cloud function is still "ok", and no camera list
                // is set on the result.
                result.setStatus("ok");
            }
        } catch (AVException e) {
            e.printStackTrace();
            result.setStatus("error");
            result.setRetCode(e.getCode());
            // An AVException from the cloud call or from a push record query throws away every
            // camera built so far. It returns "error" with the SDK error code.
            return result;
        }
        L.e("result ----> " + result.toString());
        return result;
    }

    /**
     * Calls getLivePlayV2 for one device and returns its stream address, camera status, time left
     * and open window. The result starts as "error" and only becomes "ok" after every field has
     * been mapped. A null event or an empty device id returns that "error" result at once.
     */
    @Override
    public LiveplayByDeviceIdResult getRtmpByDevcie(GetRtmpByDeviceEvent event) throws IOException {
        LiveplayByDeviceIdResult result = new LiveplayByDeviceIdResult();
        result.setStatus("error");
        if (event == null || TextUtils.isEmpty(event.getDeviceID())) {
            return result;
        }

        event.setMethod("getLivePlayByDevID");
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("userID", AVUser.getCurrentUser().getObjectId());
            map.put("deviceID", event.getDeviceID());
            map.put("roleType", "2");
            map.put("schoolId", event.getSchoolId());

            AVCloud.setProductionMode(true);
            HashMap<String, Object> liveplayMap = AVCloud.callFunction("getLivePlayV2", map);

            Liveplay liveplay = new Liveplay();

            // String.valueOf turns a missing rtmp into the text "null", not a null reference.
            liveplay.setRtmp(String.valueOf(liveplayMap.get("rtmp")));
            liveplay.setCameraStatus(liveplayMap.get("camerastatus") != null ? (Integer) liveplayMap.get("camerastatus") : 0);

            // leftTime is parsed from its string form and is only set when present, so the
            // Liveplay default stands otherwise.
            if (liveplayMap.get("leftTime") != null) {
                liveplay.setLeftTime(Long.parseLong(String.valueOf(liveplayMap.get("leftTime"))));
            }

            Map<String, Object> openTime = (Map) liveplayMap.get("openTime");
            // The open window is only set when both ends are present. Each end is parsed as a
            // long, and a value that is not numeric throws NumberFormatException, which is not
            // caught here.
            if (openTime != null && openTime.get("beginTime") != null && openTime.get("endTime") != null) {
                liveplay.setOpenTime(new OpenTime(Long.parseLong(String.valueOf(openTime.get("beginTime"))), Long.parseLong(String.valueOf(openTime.get("endTime")))));
            }

            result.setLivePlay(liveplay);
            result.setStatus("ok");
        } catch (AVException e) {
            e.printStackTrace();
            try {
                // The error code is read by parsing the exception message as an integer. A message
                // that is not numeric leaves retCode unset and only prints the parse failure.
                result.setRetCode(Integer.parseInt(e.getMessage()));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Like getRtmpByDevcie but for cloud courses: it calls getOpenCourseLive with the device id
     * and the event's end time. Here leftTime is scaled by 1000 and set to 0 when missing, and no
     * open window is read.
     */
    @Override
    public LiveplayByDeviceIdResult getCloudCourseRtmpByDevcie(GetRtmpByDeviceEvent event) throws IOException {
        LiveplayByDeviceIdResult result = new LiveplayByDeviceIdResult();
        result.setStatus("error");
        if (event == null || TextUtils.isEmpty(event.getDeviceID())) {
            return result;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("userID", AVUser.getCurrentUser().getObjectId());
            map.put("deviceID", event.getDeviceID());
            map.put("endTime", event.getEndTime());
            Timber.w("userID--->" + AVUser.getCurrentUser().getObjectId() + "<<<----" + event.getDeviceID());
            AVCloud.setProductionMode(true);
            HashMap<String, Object> liveplayMap = AVCloud.callFunction("getOpenCourseLive", map);

            Liveplay liveplay = new Liveplay();

            liveplay.setRtmp((String) liveplayMap.get("rtmp"));

            liveplay.setCameraStatus(liveplayMap.get("camerastatus") != null ? (Integer) liveplayMap.get("camerastatus") : 0);

            // The returned leftTime is multiplied by 1000. For example, 90 becomes 90000; a
            // missing value gives 0.
            liveplay.setLeftTime(liveplayMap.get("leftTime") != null ? Long.parseLong(liveplayMap.get("leftTime") + "") * 1000 : 0);

            result.setLivePlay(liveplay);
            result.setStatus("ok");
        } catch (AVException e) {
            e.printStackTrace();
            try {
                result.setRetCode(Integer.parseInt(e.getMessage()));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Loads one page of up to 20 BabyDyArticle posts, newest update first. Each post gets its
     * author's name and avatar, its images, and its comments grouped by article id. Returns null
     * for a null event. An AVException anywhere, including in the author lookup, gives status
     * "error" with no article list set.
     */
    @Override
    public BabyStateResult getBabyState(GetBabyStateInfoEvent event) throws IOException {
        if (event == null) {
            return null;
        }
        BabyStateResult babyStateResult = new BabyStateResult();

        AVQuery<AVObject> stateQuery1 = AVQuery.getQuery("BabyDyArticle");
        stateQuery1.whereEqualTo("schoolId", event.getGartenID());
        // Posts with no joyclassId are school-wide; the second query adds posts for any class in
        // event.getClassID().
        stateQuery1.whereEqualTo("joyclassId", null);

        AVQuery<AVObject> stateQuery2 = AVQuery.getQuery("BabyDyArticle");
        stateQuery2.whereEqualTo("schoolId", event.getGartenID());
        stateQuery2.whereContainedIn("joyclassId", event.getClassID());

        List<AVQuery<AVObject>> queryList = new ArrayList<>();
        queryList.add(stateQuery1);
        queryList.add(stateQuery2);
        AVQuery<AVObject> stateQuery = AVQuery.or(queryList);
        stateQuery.include("imglist");
        stateQuery.setLimit(20);
        // Paging works as in getGartenNotify: oper "0" skips count rows, and anything else returns
        // the first page.
        if("0".equals(event.getOper())){
            stateQuery.setSkip(Integer.parseInt(event.getCount()));
        }
        stateQuery.orderByDescending("updatedAt");

        AVQuery<AVObject> teacherRoleQuery = new AVQuery<>("TeacherRole");
        try {
            List<AVObject> stateList = stateQuery.find();
            List<BabyStateInfo> stateInfoList = new ArrayList<>();
            if (stateList != null && !stateList.isEmpty()) {
                ArrayList<String> articleIdList = new ArrayList<>(stateList.size());
                for (AVObject state : stateList) {
                    BabyStateInfo babyStateInfo = new BabyStateInfo();
                    babyStateInfo.setArticleID(state.getObjectId());
                    babyStateInfo.setAuthorID(state.getString("authorId"));
                    articleIdList.add(state.getObjectId());

                    // The teacher cache is checked first. It is only filled when earlier comments
                    // were loaded, so the first time an author is seen the code takes the else
                    // branch.
                    if (teacherInfoMap.get(state.getString("authorId")) != null) {
                        babyStateInfo.setAuthor(teacherInfoMap.get(state.getString("authorId")).get("nickname"));
                        babyStateInfo.setAuthorImg(teacherInfoMap.get(state.getString("authorId")).get("userImage"));
                    } else {
                        // On a cache miss this is a blocking get of the TeacherRole by id, and its
                        // result is not added to the cache.
                        AVObject teacherRole = teacherRoleQuery.get(state.getString("authorId"));
                        if (teacherRole != null) {
                            babyStateInfo.setAuthor(teacherRole.getString("nickname"));
                            AVFile img = teacherRole.getAVFile("userImage");
                            if (img != null) {
                                babyStateInfo.setAuthorImg(img.getUrl());
                            }
                        }
                    }

                    List<AVFile> imglist = state.getList("imglist");
                    List<ImageBean> ibList = new ArrayList<>();
                    if (imglist != null && !imglist.isEmpty()) {
                        for (AVFile imgFile : imglist) {
                            if (imgFile != null) {
                                ImageBean ib = new ImageBean();
                                ib.setThum(imgFile.getThumbnailUrl(false, 342, 200, 70, "png"));
                                ib.setImg(imgFile.getUrl());
                                ibList.add(ib);
                            }
                        }
                    }

                    babyStateInfo.setImgurl(ibList);
                    babyStateInfo.setIndex(state.getObjectId());
                    babyStateInfo.setTitle(state.getString("title"));
                    babyStateInfo.setDetail(state.getString("detail"));
                    babyStateInfo.setTime(state.getUpdatedAt().getTime() / 1000 + "");
                    stateInfoList.add(babyStateInfo);
                }
                // All comments for the page come from one batch query and are attached by article
                // id. Articles without comments keep whatever comment list BabyStateInfo has by
                // default.
                HashMap<String, ArrayList> map = getCommentListByArticleId(articleIdList);
                for (BabyStateInfo bInfo : stateInfoList) {
                    if (map.get(bInfo.getArticleID()) != null) {
                        bInfo.setCommentList(map.get(bInfo.getArticleID()));
                    }
                }
            }
            babyStateResult.setarticleList(stateInfoList);
            babyStateResult.setStatus("ok");
        } catch (AVException e) {
            e.printStackTrace();
            babyStateResult.setStatus("error");
        }
        return babyStateResult;
    }

    /**
     * Loads every TorrevanComment with source type "1" on the given articles, oldest first. It
     * collects the ids of teachers and babies that are not cached yet and loads them in batch. It
     * then builds the comment maps grouped by article id. Any AVException gives an empty map, so
     * no article gets comments.
     */
    private HashMap<String, ArrayList> getCommentListByArticleId(ArrayList articleIdList) {
        HashMap<String, ArrayList> map;

        AVQuery<AVObject> commentQuery = new AVQuery<>("TorrevanComment");
        commentQuery.whereContainedIn("sourceId", articleIdList);
        commentQuery.whereEqualTo("sourceTypeId", "1");
        // Ascending createdAt keeps each article's comment list in posting order, because
        // fillCommentInfo appends in the order it receives them.
        commentQuery.orderByAscending("createdAt");
        try {
            List<AVObject> commentList = commentQuery.find();

            ArrayList<String> teacherIdList = new ArrayList<>();
            ArrayList<String> babyIdList = new ArrayList<>();

            // Each id is queued only when it is neither cached nor queued already, so each person
            // is fetched at most once per batch.
            for (AVObject comment : commentList) {
                //对于回复人的读取。
                if (comment.getString("replyerRoleType").equals("2")) {
                    // Replyer role "2" is a teacher, keyed by replyerId. Role "1" is a parent,
                    // whose display data comes from the baby in replyerBabyRoleId.
                    if (!teacherInfoMap.containsKey(comment.getString("replyerId")) && !teacherIdList.contains(comment.getString("replyerId"))) {
                        teacherIdList.add(comment.getString("replyerId"));
                    }
                } else if (comment.getString("replyerRoleType").equals("1")) {
                    if (!babyInfoMap.containsKey(comment.getString("replyerBabyRoleId")) && !babyIdList.contains(comment.getString("replyerBabyRoleId"))) {
                        babyIdList.add(comment.getString("replyerBabyRoleId"));
                    }
                }

                //对于回复对象的读取。
                if (("" + comment.get("replyeeRoleType")).equals("2")) {
                    //回复对象类型为：老师
                    if (!teacherInfoMap.containsKey(comment.getString("replyeeId")) && !teacherIdList.contains(comment.getString("replyeeId"))) {
                        // The replyee role is read as ""+get, so it matches whether it is stored
                        // as a string or a number. Role "2" is a teacher and role "16" is a baby.
                        teacherIdList.add(comment.getString("replyeeId"));
                    }
                } else if (("" + comment.get("replyeeRoleType")).equals("16")) {
                    //回复对象类型为：宝宝
                    if (!babyInfoMap.containsKey(comment.getString("replyeeBabyRoleId")) && !babyIdList.contains(comment.getString("replyeeBabyRoleId"))) {
                        babyIdList.add(comment.getString("replyeeBabyRoleId"));
                    }
                }
            }

            // The caches must be filled before the comment maps are built, because fillCommentInfo
            // only reads the caches.
            queryNameAndHeadImg(teacherIdList, babyIdList);

            map = fillCommentInfo(commentList);

        } catch (AVException e) {
            e.printStackTrace();
            map = new HashMap<>();
        }
        return map;
    }


    /**
     * Turns the comments into maps grouped by sourceId, keeping the input order within each group.
     * Each map holds the comment's ids, its text, the role types and the names and avatars
     * resolved from the caches. A name or avatar that is not in the cache is left out of the map.
     */
    private HashMap<String, ArrayList> fillCommentInfo(List<AVObject> commentList) {
        HashMap<String, ArrayList> resultMap = new HashMap<>();

        for (AVObject comment : commentList) {
            ArrayList resultList;
            // The first comment of an article creates its list; later ones append to the same
            // list, and the put then stores it again under the same key.
            if (resultMap.get(comment.getString("sourceId")) == null) {
                resultList = new ArrayList<>();
            } else {
                resultList = resultMap.get(comment.getString("sourceId"));
            }
            HashMap commentMap = new HashMap<>();
            commentMap.put("replyId", comment.getObjectId());
            commentMap.put("sourceId", comment.getString("sourceId"));
            commentMap.put("comment", comment.getString("comment"));
            commentMap.put("replyerId", comment.getString("replyerId"));

            fillNameAndImg(comment, commentMap, "replyerRoleType");
            // Replyee data is only added when the comment has a replyeeId, so top-level comments
            // carry no replyee keys.
            if(!TextUtils.isEmpty(comment.getString("replyeeId"))) {
                fillNameAndImg(comment, commentMap, "replyeeRoleType");
                commentMap.put("replyeeRoleType", comment.getString("replyeeRoleType"));
            }
            commentMap.put("replyerRoleType", comment.getString("replyerRoleType"));
            if (comment.getString("replyerRoleType").equals("1")) {
                commentMap.put("replyerBabyRoleId", comment.getString("replyerBabyRoleId"));
            }

            resultList.add(commentMap);
            resultMap.put(comment.getString("sourceId"), resultList);
        }
        return resultMap;
    }

    /**
     * Writes a display name and an avatar URL into commentMap for either the replyer or the
     * replyee, chosen by replyType. The role type picks the source. Role "2" reads the teacher
     * cache with the person's id. Role "16" reads the baby cache with the baby id. Role "1" reads
     * the baby cache and adds the parent's relation to the baby's name. Other role types leave the
     * map unchanged.
     */
    private void fillNameAndImg(AVObject comment, HashMap commentMap, String replyType) {
        String replyNameKey = null;
        String replyImgKey = null;
        String roleTypeKey = null;
        String parentIdKey = null;
        String babyIdKey = null;
        if (replyType.equals("replyeeRoleType")) {
            //指定传入的为回复对象的相关信息
            replyNameKey = "replyeeName";
            replyImgKey = "replyeeHeadImg";
            // Read as the collecting loop reads it, so a role type stored as a number matches too.
            roleTypeKey = "" + comment.get("replyeeRoleType");
            parentIdKey = "replyeeId";
            babyIdKey = "replyeeBabyRoleId";
        } else if (replyType.equals("replyerRoleType")) {
            //指定传入的为回复人的相关信息
            replyNameKey = "replyerName";
            replyImgKey = "replyerHeadImg";
            roleTypeKey = comment.getString("replyerRoleType");
            parentIdKey = "replyerId";
            babyIdKey = "replyerBabyRoleId";
        }
        // Both ids are read for every role, but each case uses only the one it needs.
        String parentId = comment.getString(parentIdKey);
        String babyId = comment.getString(babyIdKey);
        //按角色类型（老师/学生/家长）填充名称和头像
        switch (roleTypeKey) {
            case "2"://角色为：老师
                final HashMap<String, String> teacherInfo = teacherInfoMap.get(parentId);
                if (teacherInfo != null) {
                    commentMap.put(replyNameKey, teacherInfo.get("nickname"));
                    commentMap.put(replyImgKey, teacherInfo.get("userImage"));
                }
                break;
            case "16"://角色为：学生
                final HashMap<String, String> studentInfo = babyInfoMap.get(babyId);
                if (studentInfo != null) {
                    commentMap.put(replyNameKey, studentInfo.get("nickname"));
                    commentMap.put(replyImgKey, studentInfo.get("userImage"));
                }
                break;
            // A parent shows as the baby's nickname followed by the relation from the first
            // BabyRelation row with this baby and parent. For example, nickname "Tao" and relation
            // "Mum" give "TaoMum".
            case "1"://角色为：家长
                //名称为宝宝昵称加上与宝宝的关系
                HashMap<String, String> babyInfo = babyInfoMap.get(babyId);
                if (babyInfo != null) {
                    String relation = null;
                    for (HashMap mp : relationInfoList) {
                        if (babyId.equals(mp.get("babyId")) && parentId.equals(mp.get("parentId"))) {
                            relation = mp.get("relation").toString();
                            break;
                        }
                    }
                    commentMap.put(replyNameKey, babyInfo.get("nickname") + relation);
                    commentMap.put(replyImgKey, babyInfo.get("userImage"));
                }
                break;
        }
    }

    /**
     * Fills the teacher cache, then the baby cache, then the relation list. Each loader catches
     * its own AVException, so one failed query does not stop the others.
     */
    private void queryNameAndHeadImg(ArrayList<String> teacherIdList, ArrayList<String> babyIdList) {

        queryTeacherNameAndHeadImg(teacherIdList);
        queryBabyNameAndHeadImg(babyIdList);
        queryRelation(babyIdList);
    }

    /**
     * Fetches every listed TeacherRole in one query and caches its nickname and avatar URL. A row
     * without a userImage file is cached with a null URL.
     */
    private void queryTeacherNameAndHeadImg(ArrayList<String> teacherIdList) {
        AVQuery<AVObject> tQuery = new AVQuery<>("TeacherRole");
        tQuery.whereContainedIn("objectId", teacherIdList);
        try {
            List<AVObject> tList = tQuery.find();
            for (final AVObject tInfo : tList) {
                // The double-brace map is an anonymous subclass that reads the loop variable, so
                // that variable must be final.
                teacherInfoMap.put(tInfo.getObjectId(), new HashMap() {{
                    put("nickname", tInfo.get("nickname"));
                    put("userImage", tInfo.getAVFile("userImage") != null ? tInfo.getAVFile("userImage").getUrl() : null);
                }});
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches every listed Baby in one query. It caches its name under "nickname" and its img file
     * URL under "userImage", so fillNameAndImg can use the same keys for teachers and babies.
     */
    private void queryBabyNameAndHeadImg(ArrayList<String> babyIdList) {
        AVQuery<AVObject> bQuery = new AVQuery<>("Baby");
        bQuery.whereContainedIn("objectId", babyIdList);
        try {
            List<AVObject> bList = bQuery.find();
            for (final AVObject bInfo : bList) {
                babyInfoMap.put(bInfo.getObjectId(), new HashMap() {{
                    put("nickname", bInfo.getString("name"));
                    put("userImage", bInfo.getAVFile("img") != null ? bInfo.getAVFile("img").getUrl() : null);
                }});
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one entry per BabyRelation row for the listed babies. These are only the babies not
     * cached before, so relations for cached babies come from earlier calls.
     */
    private void queryRelation(ArrayList<String> babyIdList) {
        AVQuery<AVObject> rQuery = new AVQuery<>("BabyRelation");
        rQuery.whereContainedIn("babyId", babyIdList);
        try {
            List<AVObject> rList = rQuery.find();
            for (final AVObject rInfo : rList) {
                relationInfoList.add(new HashMap() {{
                    put("babyId", rInfo.getString("babyId"));
                    put("parentId", rInfo.getString("parentId"));
                    put("relation", rInfo.getString("relation"));
                }});
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the BabyDyArticle by id and starts deleting it in the background, with no callback.
     * As in deleteNotify, true only means the fetch worked and the delete was started.
     */
    @Override
    public boolean deleteBabyDynamic(DeleteBabyDynamicEvent event) throws IOException {
        if (event == null) {
            return false;
        }
        AVQuery<AVObject> query = new AVQuery<>("BabyDyArticle");

        try {
            if(!TextUtils.isEmpty(event.getArticleID())){
                AVObject avObject = query.get(event.getArticleID());
                avObject.deleteInBackground();
                return true;
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the onoff flag of the Camera with the event's object id and saves it synchronously.
     * True is returned only after the save succeeds. False comes from a null event or any
     * AVException from the fetch or the save.
     */
    @Override
    public boolean toggleVideo(ToggleVideoEvent event) {
        if (event != null) {
            AVQuery<AVObject> query = new AVQuery<>("Camera");
            try {
                AVObject avObject = query.get(event.getObjectId());
                avObject.put("onoff", event.isVideoFlag());
                avObject.save();
                return true;
            } catch (AVException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Calls getOpenCourseBySchoolId and maps each returned course into a PublicClassInfo. Unlike
     * getClassCameras, a null or empty list gives status "error". The event is not checked for
     * null.
     */
    @Override
    public PublicClassResult getPublicClass(GetCloudCourseBySchoolId event) throws IOException {
        PublicClassResult publicClassResult = new PublicClassResult();
        Map<String, Object> map = new HashMap<>();
        map.put("schoolId", event.getmStr());
        AVCloud.setProductionMode(true);
        try {
            // These timestamp logs bracket the blocking cloud call, so its duration can be read
            // from the log.
            L.e(System.currentTimeMillis() + "------------开始");
            ArrayList<HashMap<String, Object>> list = AVCloud.callFunction("getOpenCourseBySchoolId", map);
            L.e(System.currentTimeMillis() + "------------结束");
            if (list != null && !list.isEmpty()) {
                List<PublicClassInfo> reList = new ArrayList<>();
                for (HashMap<String, Object> reMap : list) {
                    PublicClassInfo info = new PublicClassInfo();
                    // Every field is turned into text with ""+value, so a missing key becomes the
                    // string "null".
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
                    // Price alone has a default: it becomes "0" when missing and uses toString
                    // otherwise.
                    info.setPrice(reMap.get("price") != null ? reMap.get("price").toString() : "0");
                    info.setSeriesBeginTime("" + reMap.get("seriesBeginTime"));
                    reList.add(info);
                }
                publicClassResult.setPublicClassInfoList(reList);
                publicClassResult.setStatus("ok");
            } else {
                publicClassResult.setStatus("error");
            }
        } catch (AVException e) {
            e.printStackTrace();
            publicClassResult.setStatus("error");
        }

        return publicClassResult;
    }

    /**
     * Calls getOpenCourseLivePlay for the course and returns its stream address and camera status.
     * A null event or an empty course id gives "error" without a network call.
     */
    @Override
    public LiveplayByCourseIdResult getRtmpByCourse(GetRtmpByCourseEvent event) throws IOException {
        LiveplayByCourseIdResult result = new LiveplayByCourseIdResult();

        if (event != null && !TextUtils.isEmpty(event.getCourseID())) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("userID", AVUser.getCurrentUser().getObjectId());
                map.put("courseID", event.getCourseID());
                AVCloud.setProductionMode(true);
                HashMap<String, Object> liveplayMap = AVCloud.callFunction("getOpenCourseLivePlay", map);
                Liveplay liveplay = new Liveplay();
                liveplay.setRtmp((String) liveplayMap.get("rtmp"));
                // The cast unboxes camerastatus directly, unlike the other methods, which check it
                // for null first.
                liveplay.setCameraStatus((int) liveplayMap.get("camerastatus"));
                result.setLivePlay(liveplay);
                result.setStatus("ok");
            } catch (AVException e) {
                e.printStackTrace();
                result.setStatus("error");
            }
        } else {
            result.setStatus("error");
        }
        return result;
    }

    /**
     * Asks getCourseLeftTime for the time left, using the event's string as the class id and its
     * device id. Status stays "error" unless both are present and the call succeeds. An
     * AVException also sets leftTime to -1.
     */
    @Override
    public CourseLeftTimeResult getCourseLeftTime(GetCourseLeftTimeEvent event) {
        CourseLeftTimeResult result = new CourseLeftTimeResult();
        result.setStatus("error");
        if (event != null && !TextUtils.isEmpty(event.getmStr()) && !TextUtils.isEmpty(event.getDeviceId())) {
            Map<String, Object> map = new HashMap<>();
            map.put("classID", event.getmStr());
            map.put("deviceID", event.getDeviceId());
            AVCloud.setProductionMode(true);
            try {
                int leftTime = AVCloud.callFunction("getCourseLeftTime", map);
                result.setStatus("ok");
                result.setLeftTime(leftTime);
            } catch (AVException e) {
                e.printStackTrace();
                result.setLeftTime(-1);//获取异常
            }
        }
        return result;
    }

    /**
     * Calls checkOpenAuth with the class id (the event's string) and the device id. It returns
     * true only when the cloud function returns 0. Missing input, any other return value or an
     * AVException all give false.
     */
    @Override
    public boolean checkOpenAuth(CheckOpenAuthEvent checkOpenAuthEvent) {
        boolean authorized = false;
        if (checkOpenAuthEvent != null && !TextUtils.isEmpty(checkOpenAuthEvent.getmStr())
                && !TextUtils.isEmpty(checkOpenAuthEvent.getDeviceId())) {
            Map<String, Object> map = new HashMap<>();
            map.put("classID", checkOpenAuthEvent.getmStr());
            map.put("deviceID", checkOpenAuthEvent.getDeviceId());
            AVCloud.setProductionMode(true);
            try {
                int auth = AVCloud.callFunction("checkOpenAuth", map);
                authorized = auth == 0;
            } catch (AVException e) {
                e.printStackTrace();
            }
        }
        return authorized;
    }

    /**
     * Calls getCurriculum for a class and a date and turns curriculumList, a list of lists of
     * course maps, into the same nesting of CurriculumInfo. A null event, an empty class id, a
     * null result or an AVException gives status "error".
     */
    @Override
    public CurriculumResult getCurriculum(GetCurriculumEvent event) throws IOException {
        CurriculumResult curriculumResult = new CurriculumResult();
        if (event != null && !TextUtils.isEmpty(event.getmStr())) {
            Map<String, Object> map = new HashMap<>();
            map.put("classId", event.getmStr());
            // The event date is divided by 1000 before it is sent. For example, 1500000000000
            // becomes 1500000000.
            map.put("date", event.getDate() / 1000);
            AVCloud.setProductionMode(true);
            try {
                HashMap<String, Object> result = AVCloud.callFunction("getCurriculum", map);
                if (result == null) {
                    curriculumResult.setStatus("error");
                } else {
                    List<List<CurriculumInfo>> resultList = new ArrayList<>();
                    // The outer list's order and grouping are kept as they are; each inner map
                    // becomes one CurriculumInfo, and other fields become text with ""+value.
                    List<List<HashMap<String, String>>> courseList = (List<List<HashMap<String, String>>>) result.get("curriculumList");
                    for (List<HashMap<String, String>> list : courseList) {
                        List<CurriculumInfo> cResultList = new ArrayList<>();
                        for (HashMap m : list) {
                            CurriculumInfo c = new CurriculumInfo();
                            c.setBeginTime("" + m.get("beginTime"));
                            c.setContents("" + m.get("contents"));
                            c.setEndTime("" + m.get("endTime"));
                            c.setDetail("" + m.get("detail"));
                            c.setTeacherName("" + m.get("teacherName"));
                            // isPublicLive is true only when its text form is "true", so a boolean
                            // true or the string "true" count, and a missing value counts as
                            // false.
                            c.setIsPublicLive("true".equals("" + m.get("isPublicLive")));
                            cResultList.add(c);
                        }
                        resultList.add(cResultList);
                    }
                    curriculumResult.setStatus("ok");
                    curriculumResult.setCurriculumInfoList(resultList);
                }
            } catch (AVException e) {
                e.printStackTrace();
                curriculumResult.setStatus("error");
            }
        } else {
            curriculumResult.setStatus("error");
        }
        return curriculumResult;
    }
}
