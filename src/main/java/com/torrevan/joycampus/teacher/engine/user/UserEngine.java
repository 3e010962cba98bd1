/*
 * Declares the teacher account operations: login, reading child and teacher details, changing
 * passwords and profile data, logging out, checking whether a phone number is locked, and the
 * LeanCloud-based SMS code request, verification and password reset. Most methods declare
 * IOException for network errors. checkUserIsNotLock declares AVException instead, so its callers
 * must catch the LeanCloud exception type.
 */
package com.torrevan.joycampus.teacher.engine.user;

import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.bean.user.MsgVerify;
import com.torrevan.joycampus.teacher.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.teacher.bean.user.LoginResult;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfoResult;
import com.torrevan.joycampus.teacher.bean.user.User;
import com.torrevan.joycampus.teacher.event.ResetPwdEvent;
import com.torrevan.joycampus.teacher.event.VirtifySmsCodeEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.LogoutEvent;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.ModifyPersonPwd;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.ModifyTeacherDataEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.CheckUserIsLockEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.SendVerifyMsgEvent;

import java.io.IOException;

/**
 * checkUserIsNotLock returns true when the number is not locked, which is the opposite of what its
 * event's name suggests. modifyPersonPwd and modifyTeacherPwd accept the same event type.
 * getTeacherInfo takes no argument, so its implementation has to know the current teacher without
 * being passed one.
 */
public interface UserEngine {
    /**
     * 登录操作
     *
     * @param user 登录用户信息
     * @return 用户信息和code
     * @throws IOException
     */
    LoginResult login(User user) throws IOException;

    /**
     * 获取宝宝信息
     *
     * @throws IOException
     */
    BabyInfoResult getBabyInfo(GetBabyInfoEvent event) throws IOException;


    /**
     * 修改人物密码
     */
    boolean modifyPersonPwd(ModifyPersonPwd event) throws IOException;


    /**
     * 修改老师信息
     */
    boolean modifyTeacherData(ModifyTeacherDataEvent event) throws IOException;


    /**
     * 退出登陆
     */
    boolean logout(LogoutEvent event)throws IOException;

    /**
     * 修改老师账号密码
     */
    boolean modifyTeacherPwd(ModifyPersonPwd event) throws IOException;



    /**
     * 获得老师信息
     */
    TeacherInfoResult getTeacherInfo() throws IOException;

    /**
     * 校验手机号是否被锁定
     *
     * @return true 未锁定 ，else 锁定
     * @throws AVException
     */
    boolean checkUserIsNotLock(CheckUserIsLockEvent event) throws AVException;


    /**
     * 获取验证码
     */
    MsgVerify getVertifyCodeByLeanCloud(SendVerifyMsgEvent event) throws IOException;


    /**
     * 校验验证码
     */
    boolean virtifySmsCodeByLeanCloud(VirtifySmsCodeEvent event) throws IOException;

    /**
     * 重设密码
     */
    boolean resetPwdByLeanCloud(ResetPwdEvent event) throws IOException;
}
