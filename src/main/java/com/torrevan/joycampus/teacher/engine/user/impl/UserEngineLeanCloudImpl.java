/*
 * Implements the teacher's account operations against the LeanCloud SDK (AVUser, AVQuery, AVFile),
 * and sends a few requests through HttpUtil to the METHOD_TEACHER_EX endpoint. Login checks the
 * phone number against TeacherRole before it signs in. It then rejects locked accounts through
 * checkUserIsNotLock, and builds the User and UserTag from the AVUser fields and the
 * TeacherRelation rows. getTeacherInfo, modifyTeacherPwd and modifyTeacherData all read the SDK's
 * current user, so they depend on a session that an earlier login set up. Resetting a password
 * takes two calls: getVertifyCodeByLeanCloud sends the SMS code, then resetPwdByLeanCloud uses
 * that code. Most failures are printed and then returned as the status "error", false, or an error
 * code, not thrown.
 */
package com.torrevan.joycampus.teacher.engine.user.impl;

import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.bean.other.HttpResult;
import com.torrevan.joycampus.common.bean.user.MsgVerify;
import com.torrevan.joycampus.common.net.HttpUtil;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.teacher.bean.user.LoginResult;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfoResult;
import com.torrevan.joycampus.teacher.bean.user.User;
import com.torrevan.joycampus.teacher.bean.user.UserTag;
import com.torrevan.joycampus.teacher.engine.user.UserEngine;
import com.torrevan.joycampus.teacher.event.ResetPwdEvent;
import com.torrevan.joycampus.teacher.event.VirtifySmsCodeEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.LogoutEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.ModifyPersonPwd;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.ModifyTeacherDataEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.CheckUserIsLockEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.SendVerifyMsgEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own. The only state shared between methods is the SDK's current-user
 * session, which login sets or clears and the profile and password methods read.
 */
public class UserEngineLeanCloudImpl implements UserEngine {
    @Override
    public LoginResult login(User user) throws IOException {
        LoginResult loginResult = new LoginResult();

        // Both the phone number and the password must be non-empty. Otherwise the result is
        // "error" with no retCode, and no request is made.
        if (user != null && !TextUtils.isEmpty(user.getMobilePhoneNumber()) && !TextUtils.isEmpty(user.getPassword())) {

            //查询TeacherRole表，验证收集的手机号是否在表中是否存在
            AVQuery<AVObject> roleQuery = new AVQuery<>("TeacherRole");
            // The TeacherRole lookup runs before any sign-in attempt, so a phone number with no
            // teacher row gets ERROR_DB_USER_NOT_EXSIT and no authentication is tried.
            roleQuery.whereEqualTo("mobilePhoneNumber", user.getMobilePhoneNumber());

            try {

                // If this query throws, control jumps to the outer catch, which sets "error" and
                // leaves retCode unset.
                List<AVObject> teacherRoleList = roleQuery.find();

                if (null != teacherRoleList && teacherRoleList.size() > 0) {

                    try {
                        //登陆
                        AVUser.loginByMobilePhoneNumber(user.getMobilePhoneNumber(), user.getPassword());
                        // Bad credentials make loginByMobilePhoneNumber throw, which goes to the
                        // inner catch. The current user is read only after it returns normally.
                        AVUser avUser = AVUser.getCurrentUser();

                        if (avUser != null) {

                            //此处判断用户是否被锁定（若用户被锁定，则不让用户登录，并提示用户），即判断该平台老师表（TeacherRole）中该老师对应的islock是否为1
                            String id = avUser.getObjectId();
                            // Passes the AVUser objectId, which checkUserIsNotLock matches against
                            // TeacherRole.userID. A missing row or a failed query also returns
                            // false, so those cases reject the login the same way a lock does.
                            boolean isNotLock = checkUserIsNotLock(new CheckUserIsLockEvent(id));

                            if (isNotLock == false) {
                                // Clears the session that was just created. Without this, later
                                // calls such as getTeacherInfo would still find a current user for
                                // the rejected account.
                                AVUser.logOut();
                                loginResult.setStatus("error");
                                //若账号被锁定，通知页面账号被锁定，并不让老师登录
                                loginResult.setRetCode(ConstantValue.ERROR_CODE_USER_LOCKED);//该账号被锁定，登录不成功
                            } else{

                                //若avUser!=null，获取avUser中的信息，为查询teacherInfo做准备
                                String token = (String) avUser.get("sessionToken");
                                if (!TextUtils.isEmpty(token)) {
                                    loginResult.setToken(token);
                                }

                                //获取老师头像
                                AVFile avFile = avUser.getAVFile("userImage");
                                if (null != avFile && !TextUtils.isEmpty(avFile.getUrl())) {
                                    user.setUserImage(avFile.getUrl());
                                }

                                String name = (String) avUser.get("nickname");// 老师昵称
                                String username = (String) avUser.get("username");
                                String email = (String) avUser.get("email");
                                String gender = (String) avUser.get("gender");
                                user.setNickname(name);

                                user.setUsername(username);

                                user.setEmail(email);
                                user.setGender(gender);

                                // If no TeacherRelation rows exist, the UserTag stays empty (no
                                // schoolId, no class list), but the login still ends with "ok".
                                UserTag userTag = new UserTag();

                                //查询TeacherRelation表，验证该用户在TeacherRelation表中的班级和学校信息，一个老师（同手机号相同身份）可能对应两个班，即这个老师属于这两个班级，故list表中有两条记录
                                AVQuery<AVObject> teacherRelationQuery = new AVQuery<>("TeacherRelation");
                                // The key is the objectId of the first TeacherRole row found by
                                // phone number, not the AVUser id. If several rows share the phone
                                // number, only the first one counts.
                                teacherRelationQuery.whereEqualTo("teacherId", teacherRoleList.get(0).getObjectId());

                                List<AVObject> teacherRelations = teacherRelationQuery.find();
                                if (null != teacherRelations && teacherRelations.size() > 0) {
                                    List<String> classIdList = new ArrayList<>(teacherRelations.size());
                                    //获取班级的id，即classId
                                    for (AVObject avObject : teacherRelations) {
                                        String classId = (String) avObject.get("classId");
                                        classIdList.add(classId);
                                        userTag.setSchoolId((String) avObject.get("schoolId"));//获取该老师对应的幼儿园的id，即schoolId
                                    }
                                    userTag.setClassID(classIdList);
                                }

                                loginResult.setUserTag(userTag);
                                loginResult.setUser(user);

                                loginResult.setStatus("ok");
                            }

                        } else {
                            loginResult.setStatus("error");
                        }

                    } catch (AVException e) {
                        e.printStackTrace();

                        // Error code 210 maps to ERROR_DB_USER_PASS_ERR. Code 1 with a message
                        // containing 超过限制 maps to ERROR_CODE_LOGIN_MANY_TIMES. Any other code,
                        // including a failure of the TeacherRelation query after sign-in, gives
                        // only "error" with no retCode.
                        if (e.getCode() == 210) {
                            loginResult.setRetCode(ConstantValue.ERROR_DB_USER_PASS_ERR);//用户名和密码不匹配登陆失败
                        } else if (e.getCode() == 1 && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("超过限制")) {
                            loginResult.setRetCode(ConstantValue.ERROR_CODE_LOGIN_MANY_TIMES);//该账号登录频繁，请x分钟后再试
                        }

                        loginResult.setStatus("error");
                    }

                } else {
                    loginResult.setStatus("error");
                    //若老师没有被注册（即查询TeacherRole表中没有改教师数据），通知页面老师未注册，请前往注册
                    loginResult.setRetCode(ConstantValue.ERROR_DB_USER_NOT_EXSIT);//找不到该用户，请跳转到注册页面
                }

            } catch (AVException e1) {
                e1.printStackTrace();

                loginResult.setStatus("error");
                //改网络通讯错误，请重试
            }

        } else {
            loginResult.setStatus("error");
        }

        return loginResult;
    }

    @Override
    public boolean logout(LogoutEvent logout) throws IOException {
        boolean b = false;

        // A token is required. This path only sends the server request and does not touch the
        // SDK's current-user session.
        if (logout != null && !TextUtils.isEmpty(logout.getToken())) {
            //设置方法名
            logout.setMethod("logout");

            //发送请求
            HttpResult httpResult = HttpUtil.sendRequest(logout, GlobalParam.METHOD_TEACHER_EX, HttpResult.class);
            // Succeeds only when the server status is exactly "ok". A null response or any other
            // status gives false.
            if (httpResult != null && !TextUtils.isEmpty(httpResult.getStatus()) && httpResult.getStatus().equals("ok")) {
                b = true;
            }
        }

        return b;
    }

    @Override
    public boolean modifyPersonPwd(ModifyPersonPwd user) throws IOException {
        boolean b = false;

        if (user != null) {
            //设置方法名
            user.setMethod("modifyPwd");

            //发送请求
            HttpResult httpResult = HttpUtil.sendRequest(user, GlobalParam.METHOD_TEACHER_EX, HttpResult.class);
            // Unlike logout, this trims the status before comparing, so " ok " also counts as
            // success.
            if (httpResult != null && !TextUtils.isEmpty(httpResult.getStatus()) && httpResult.getStatus().trim().equals("ok")) {
                b = true;
            }
        }

        return b;
    }

    @Override
    public BabyInfoResult getBabyInfo(GetBabyInfoEvent getBabyInfo) throws IOException {
        BabyInfoResult result = null;

        // Returns null when the event or its token is missing. Otherwise it returns whatever
        // HttpUtil parses, which may be null as well.
        if (getBabyInfo != null && !TextUtils.isEmpty(getBabyInfo.getToken())) {
            //设置方法名
            getBabyInfo.setMethod("getBabyInfo");
            //发送请求，并获得数据
            result = HttpUtil.sendRequest(getBabyInfo, GlobalParam.METHOD_TEACHER_EX, BabyInfoResult.class);
        }

        return result;
    }

    @Override
    public TeacherInfoResult getTeacherInfo() throws IOException {

        TeacherInfoResult result = new TeacherInfoResult();
        // The status starts as "error" and becomes "ok" only at the very end. Any AVException
        // escaping to the outer catch throws away everything gathered so far.
        result.setStatus("error");

        try {
            AVUser currentUser = AVUser.getCurrentUser();
            if (null != currentUser) {
                String objectId = currentUser.getObjectId();//老师所在用户表的ID
                if (!TextUtils.isEmpty(objectId)) {
                    TeacherInfo mTeacherInfo = new TeacherInfo();
                    mTeacherInfo.setObjectId(objectId);//用户表对应id值为该值

                    AVQuery<AVObject> query = new AVQuery<>("TeacherRole");
                    // Matches on userID equal to the session's objectId, whereas login matches
                    // TeacherRole by phone number.
                    query.whereEqualTo("userID", objectId);
                    List<AVObject> list = query.find();
                    if (null != list && list.size() > 0) {
                        AVObject avObjectTeacher = list.get(0);
                        String nickName = avObjectTeacher.getString("nickname");
                        if (!TextUtils.isEmpty(nickName)) {
                            mTeacherInfo.setNickname(nickName);//老师的昵称
                        }
                        String email = avObjectTeacher.getString("email");
                        if (!TextUtils.isEmpty(email)) {
                            mTeacherInfo.setEmail(email);
                        }

                        mTeacherInfo.setRoleId(avObjectTeacher.getObjectId());//老师在老师表中的对应ID
                        // This assigns the nickname again with no emptiness check, so a row
                        // without a nickname ends up with a null nickname despite the guarded call
                        // above.
                        mTeacherInfo.setNickname((String) avObjectTeacher.get("nickname"));//老师的昵称
                        mTeacherInfo.setPhonenumber((String) avObjectTeacher.get("mobilePhoneNumber"));//老师的手机号
                        mTeacherInfo.setGender((String) avObjectTeacher.get("gender"));//老师的性别

                        //老师的头像
                        AVFile avFile = (AVFile) avObjectTeacher.get("userImage");
                        if (null != avFile && !TextUtils.isEmpty(avFile.getUrl())) {
                            mTeacherInfo.setUserImage(avFile.getUrl());//看老师是否有头像，若老师有头像，就设置头像，若没有就不设置显示默认头像
                        }

                        //根据老师表中的老师id去老师学生关系表中获取老师所在的班级id的集合
                        AVQuery<AVObject> queryTeacherRelation = new AVQuery<>("TeacherRelation");
                        queryTeacherRelation.whereEqualTo("teacherId", mTeacherInfo.getRoleId());
                        List<AVObject> listTeacherRelation = queryTeacherRelation.find();

                        if (null != listTeacherRelation && listTeacherRelation.size() > 0) {
                            ArrayList<ClassInfo> mClassList = new ArrayList<>();
                            for (AVObject avObjectTeacherReCla : listTeacherRelation) {

                                ClassInfo mClassInfo = new ClassInfo();

                                // schoolId is overwritten by each relation row that has a
                                // non-empty value, so the last such row decides the school.
                                String garden = (String) avObjectTeacherReCla.get("schoolId");//查询到老师所属的学校ID

                                if (!TextUtils.isEmpty(garden)) {
                                    mTeacherInfo.setSchoolId(garden);//设置学校ID
                                }

                                //根据中间表中的班级id去班级表中查询班级信息
                                mClassInfo.setClassID(String.valueOf(avObjectTeacherReCla.get("classId")));//老师在那个班级

                                //根据班级id查询班级名字
                                AVQuery<AVObject> queryClass = new AVQuery<>("Joyclass");
                                // Each class has its own try, so a failed lookup drops only that
                                // class from mClassList and the loop goes on with the others.
                                try {
                                    AVObject avObject = queryClass.get(mClassInfo.getClassID());
                                    if (null != avObject) {
                                        String clazzName = (String) avObject.get("name");
                                        if (TextUtils.isEmpty(clazzName)) {
                                            // A class with no name is shown as 乐现99班 and is still
                                            // added to the list.
                                            clazzName = "乐现99班";
                                        }
                                        mClassInfo.setClassName(clazzName);//设置班级的名字

                                        //查询班级表获取到班级id后，根据班级的id去宝贝表中统计查询出班级内宝贝数
                                        AVQuery<AVObject> queryClassNums = new AVQuery<>("Baby");
                                        queryClassNums.whereEqualTo("joyclassId", mClassInfo.getClassID());//根据班级的id去宝贝表中查询该班的宝贝数，根据查询的宝贝数显示班级的人数
                                        // Babies whose isLock equals 1 are left out, and the count
                                        // is the size of the list fetched. Example: three babies
                                        // in the class with one locked gives 2.
                                        queryClassNums.whereNotEqualTo("isLock", 1);
                                        List<AVObject> classNums = queryClassNums.find();

                                        if (null != classNums) {
                                            mClassInfo.setCount(classNums.size());//根据班级的id去宝贝表中统计查询出班级内宝贝数，设置班级内宝贝的人数
                                        } else {
                                            mClassInfo.setCount(0);
                                        }

                                        mClassList.add(mClassInfo);
                                    }

                                } catch (AVException e) {
                                    e.printStackTrace();
                                }
                            }
                            // userId and the class list are set only when relation rows exist. A
                            // teacher without relations has no class list.
                            mTeacherInfo.setUserId(currentUser.getObjectId());
                            mTeacherInfo.setClassList(mClassList);
                        }
                    }

                    //获取学校名称
                    if (!TextUtils.isEmpty(mTeacherInfo.getSchoolId())) {

                        AVQuery<AVObject> querySchool = new AVQuery<>("School");

                        // If this lookup throws, control reaches the outer catch and the whole
                        // result remains "error".
                        AVObject avObjectSchool = querySchool.get(mTeacherInfo.getSchoolId());

                        String gardenName = avObjectSchool.getString("name");
                        if (!TextUtils.isEmpty(gardenName)) {
                            mTeacherInfo.setSchoolName(gardenName);
                        }

                        //设置当前学校，是否是线下缴费的学校
                        mTeacherInfo.setIsOffLinePay(avObjectSchool.getBoolean("isOffLinePay"));

                        //从优惠表中，查询出已经添加的优惠信息
                        AVQuery<AVObject> queryFreeTime = new AVQuery<>("Preferential");
                        queryFreeTime.whereEqualTo("schoolID", mTeacherInfo.getSchoolId());//这里查询的字段，一定是AVOBject自带的objectId
                        List<AVObject> preferentialAvObjectList = queryFreeTime.find();

                        if (null != preferentialAvObjectList && preferentialAvObjectList.size() > 0) {
                            // Only the first Preferential row for the school supplies freeTime.
                            AVObject avObjectPreferential = preferentialAvObjectList.get(0);
                            if (null != avObjectPreferential) {

                                int freeTime = avObjectPreferential.getInt("freeTime");
                                mTeacherInfo.setFreeTime(freeTime);//设置最新优惠时间
                            }
                        }
                    }

                    // Still reached when no TeacherRole row matched. In that case the returned
                    // TeacherInfo carries only objectId, with status "ok".
                    result.setTeacherInfo(mTeacherInfo);//设置老师进入app后台 信息
                    result.setStatus("ok");//成功获取老师信息，并设置返回值
                }

            }

        } catch (AVException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean modifyTeacherPwd(ModifyPersonPwd teacher) throws IOException {

        boolean b = false;

        if (teacher != null) {

            try {
                // Reads the username from the current session, so this call needs an earlier
                // successful login.
                if (!TextUtils.isEmpty(AVUser.getCurrentUser().getUsername())) {
                    //根据用户名和原来的密码，拿去请求，
                    AVUser user = AVUser.logIn(AVUser.getCurrentUser().getUsername(), teacher.getOldpwd());
                    if (null != user) {

                        //如果验证通过，则拿去修改密码
                        user.updatePassword(teacher.getOldpwd(), teacher.getNewpwd());
                        b = true;//修改成功
                    }
                }
            } catch (AVException e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    @Override
    public boolean modifyTeacherData(ModifyTeacherDataEvent teacher) throws IOException {

        boolean b = false;

        if (teacher != null) {

            AVQuery<AVObject> query = new AVQuery<>("TeacherRole");

            try {
                // The row to edit is the TeacherRole whose userID equals the current session's
                // objectId.
                query.whereEqualTo("userID", AVUser.getCurrentUser().getObjectId());
                List<AVObject> objects = query.find();

                if (null != objects && objects.size() > 0) {
                    AVObject avObject = objects.get(0);

                    //判断用户输入的值，是否为空
                    if (!TextUtils.isEmpty(teacher.getUsername())) {
                        //判断用户输入昵称是否为空，若不为空则修改老师昵称信息
                        avObject.put("nickname", teacher.getUsername());
                    }
                    if (!TextUtils.isEmpty(teacher.getEmail())) {
                        //判断用户输入的email是否为空，若不为空则修改老师邮箱信息
                        avObject.put("email", teacher.getEmail());
                    } else {
                        //没有修改过邮箱，将手机号作为邮箱
                        avObject.put("email", teacher.getPhoneNumber() + "@fake.com");
                    }
                    // The save runs only when a matching row exists. Both fields are put on the
                    // row before this single save.
                    avObject.save();
                }

                // This is set after the if, so it is also true when no TeacherRole row matched and
                // nothing was saved.
                b = true;//修改成功

            } catch (AVException e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    @Override
    public MsgVerify getVertifyCodeByLeanCloud(SendVerifyMsgEvent sendVerifyMsg) throws IOException {
        MsgVerify msgVerify = new MsgVerify();

        // mStr carries the phone number. An empty value skips every request and returns code 1.
        if (sendVerifyMsg != null && !TextUtils.isEmpty(sendVerifyMsg.getmStr())) {

            AVQuery<AVObject> roleQuery = new AVQuery<>("TeacherRole");
            roleQuery.whereEqualTo("mobilePhoneNumber", sendVerifyMsg.getmStr());
            try {
                List<AVObject> avObjectList = roleQuery.find();
                // Only a non-null empty list stops early with code 1. A query that throws is
                // printed, and the code then goes on to send the SMS anyway.
                if (null != avObjectList && avObjectList.isEmpty()) {
                    msgVerify.setError_code(1);//1没有该用户及有异常
                    msgVerify.setReason("用户不存在");
                    return msgVerify;//若还没注册，则请去注册
                }
            } catch (AVException e) {
                e.printStackTrace();
            }

            try {
                // Sends the password-reset SMS to the number. Success sets error_code 0 and leaves
                // reason unset.
                AVUser.requestPasswordResetBySmsCode(sendVerifyMsg.getmStr());
                msgVerify.setError_code(0);//0成功，验证码发送成功
            } catch (Exception e) {
                e.printStackTrace();
                // Copies the SDK error code and message into the result, so the caller sees the
                // exception's own code instead of 1.
                AVException e1 = (AVException) e;
                msgVerify.setError_code(e1.getCode());//异常的错误码
                msgVerify.setReason(e.getMessage());
            }
        } else {
            msgVerify.setError_code(1);//1错误码
            msgVerify.setReason("获取手机号失败");
        }

        return msgVerify;
    }

    @Override
    public boolean resetPwdByLeanCloud(ResetPwdEvent resetPwd) throws IOException {
        boolean b = false;

        // Only the verification code is checked for emptiness. The new password is passed on
        // unchanged, and the result is true only if the call does not throw.
        if (resetPwd != null && !TextUtils.isEmpty(resetPwd.getVertifyCode())) {
            try {
                AVUser.resetPasswordBySmsCode(resetPwd.getVertifyCode(), resetPwd.getNewPwd());
                b = true;//修改成功
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    @Override
    public boolean virtifySmsCodeByLeanCloud(VirtifySmsCodeEvent virtifySmsCodeEvent) throws IOException {

        boolean b = false;

        // Both the login name and the code must be non-empty. Otherwise the method returns false
        // without a request.
        if (virtifySmsCodeEvent != null && !TextUtils.isEmpty(virtifySmsCodeEvent.getLoginName()) && !TextUtils.isEmpty(virtifySmsCodeEvent.getVertifyCode())) {
            try {
                // The code comes first and the phone number second. The method returns true
                // exactly when verification does not throw.
                AVOSCloud.verifySMSCode(virtifySmsCodeEvent.getVertifyCode(), virtifySmsCodeEvent.getLoginName());
                b = true;
            } catch (AVException e) {
                e.printStackTrace();
            }
        }

        return b;
    }


    // 判断该用户是否被锁定
    @Override
    public boolean checkUserIsNotLock(CheckUserIsLockEvent checkUserIsLockEvent) {
        // Defaults to false, so a missing id, no TeacherRole row, or a failed query all count as
        // locked. That in turn makes login log the user out.
        boolean b = false;

        if (checkUserIsLockEvent != null && !TextUtils.isEmpty(checkUserIsLockEvent.getmStr())) {

            try {
                AVQuery<AVObject> roleQuery = new AVQuery<>("TeacherRole");
                roleQuery.whereEqualTo("userID", checkUserIsLockEvent.getmStr());

                List<AVObject> avObjectList = roleQuery.find();
                if (null != avObjectList && avObjectList.size() > 0) {
                    AVObject avObject = avObjectList.get(0);
                    if (avObject != null) {
                        // Only isLock 0 counts as not locked. Example: isLock 1 gives b = false,
                        // and login then returns ERROR_CODE_USER_LOCKED.
                        int isLock = avObject.getInt("isLock");//判断用户是否被锁定，若被锁定返回为1
                        b = isLock == 0;
                    }
                }

            } catch (AVException e1) {
                e1.printStackTrace();
            }
        }
        return b;
    }
}
