/*
 * Handles login-state setup and teardown. logout posts an optional message through the caller's
 * Handler, drops the LeanCloud push channels built from GlobalParam.mTeacherInfo, logs out AVUser,
 * blanks stored preferences and GlobalParams caches, then opens the login screen in a cleared
 * task. registLeanCloudChannel and unregistLeanCloudChannel build the same channel names from the
 * same teacher info, so unsubscribing targets the subscribed channels only while mTeacherInfo
 * still holds the same school and class list. The message helpers and setEmptyView are small UI
 * helpers used alongside these flows.
 */
package com.torrevan.joycampus.teacher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.PushService;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.custom.EmptyView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ShortMsgEvent;
import com.torrevan.joycampus.teacher.ui.MainActivity2;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;

public class CommonUtil {
    /**
     * 退出登录
     */
    public static void logout(final Activity mActivity, Handler mHandler, String msg) {
        // Both are required: the message is posted through the Handler, and the Activity supplies
        // the context for every later step. If either is missing, logout silently does nothing.
        if (mHandler == null || mActivity == null) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            showShortToastOnNoneUI(mActivity, mHandler, msg);
        }
        // Channels are dropped before AVUser.logOut and clearLocalInfo. clearLocalInfo does not
        // reset GlobalParam.mTeacherInfo, and this step reads that field to rebuild the channel
        // names.
        unregistLeanCloudChannel(mActivity);
        AVUser.logOut();
        clearLocalInfo(mActivity.getApplicationContext());
        Intent intent = new Intent();
        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back from the
        // login screen cannot return to screens of the ended session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Jump.toActivityFinish(mActivity, intent, LoginActivity_.class);
    }

    /**
     * Overwrites the token, baby, teacher and last-school entries with empty strings instead of
     * removing them; TokenUtil and TeacherInfoUtil treat an empty value as absent. The static
     * GlobalParams collections are cleared in place, so anything holding those same references
     * also sees them empty.
     */
    public static void clearLocalInfo(Context ctx) {
        SPUtil.getInstance(ctx).put("token", "");
        SPUtil.getInstance(ctx).put("babyInfo", "");
        SPUtil.getInstance(ctx).put("teacherInfo", "");
        SPUtil.getInstance(ctx).put("lastSelectedSchool", "");
        GlobalParams.babyStateList.clear();
        GlobalParams.kinNotiList.clear();
        GlobalParams.mCameras.clear();
        GlobalParams.boughtCloudCourseList.clear();
        GlobalParams.boughtMap.clear();
        GlobalParams.followList.clear();
        GlobalParams.followedCloudCourseList.clear();
    }

    /**
     * Closes any PromptManager dialog first, then posts the message to the Handler's thread, so it
     * can be called from a background thread. With a null Handler only the dialog is closed.
     */
    public static void showShortToastOnNoneUI(final Activity mActivity, Handler mHandler, final String msg) {
        PromptManager.closeProgressDialog();
        if (mHandler != null) {
            mHandler.post(() -> T.showShort(mActivity, msg));
        }
    }

    /**
     * Unlike the Handler variant, this runs on the calling thread. A null event or empty text
     * returns before closeProgressDialog, so any open progress dialog stays visible.
     */
    public static void showShortMsg(ShortMsgEvent event, Activity mActivity) {
        if (event == null || TextUtils.isEmpty(event.getmStr())) {
            return;
        }
        PromptManager.closeProgressDialog();
        T.showShort(mActivity, event.getmStr());
    }

    /**
     * 订阅leanCloud的频道：学校("001"+学校ID)和各班级("002"+班级ID)，推送打开主界面
     */
    public static void registLeanCloudChannel(final Activity mActivity) {
        // Without a school ID nothing is subscribed, not even class channels. Example: school ID
        // 12 with classes 7 and 9 subscribes 00112, 0027 and 0029, each opening MainActivity2.
        if (GlobalParam.mTeacherInfo == null || TextUtils.isEmpty(GlobalParam.mTeacherInfo.getSchoolId())) {
            return;
        }
        PushService.subscribe(mActivity, "001" + GlobalParam.mTeacherInfo.getSchoolId(), MainActivity2.class);
        if (GlobalParam.mTeacherInfo.getClassList() != null) {
            for (ClassInfo ci : GlobalParam.mTeacherInfo.getClassList()) {
                PushService.subscribe(mActivity, "002" + ci.getClassID(), MainActivity2.class);
            }
        }
        // Saves the installation in the background so the changed subscriptions are stored. No
        // callback is passed, so a failure is not reported to the caller.
        AVInstallation.getCurrentInstallation().saveInBackground();
    }

    /**
     * 取消订阅leanCloud的频道
     */
    public static void unregistLeanCloudChannel(final Activity mActivity) {
        if (GlobalParam.mTeacherInfo == null || TextUtils.isEmpty(GlobalParam.mTeacherInfo.getSchoolId())) {
            return;
        }
        PushService.unsubscribe(mActivity, "001" + GlobalParam.mTeacherInfo.getSchoolId());   //唯一标识
        if (GlobalParam.mTeacherInfo != null && GlobalParam.mTeacherInfo.getClassList() != null) {
            for (ClassInfo ci : GlobalParam.mTeacherInfo.getClassList()) {
                PushService.unsubscribe(mActivity, "002" + ci.getClassID());   //唯一标识
            }
        }
        AVInstallation.getCurrentInstallation().saveInBackground();
    }

    /**
     * 设置Listview显示默认的图
     */
    public static void setEmptyView(Context context, ListView lv, int resId, String tip, boolean isShowBtn, String btnText, View.OnClickListener clickListener) {
        // Returns early when the list already has an empty view, so repeated calls keep the first
        // one and ignore the new icon, text and listener.
        if (lv.getEmptyView() != null) {
            return;
        }
        EmptyView emptyView = new EmptyView(context);
        emptyView.setBtnVisiable(false);
        emptyView.setTipIcon(resId);
        emptyView.setTipText(tip);
        emptyView.setBtnVisiable(isShowBtn);
        emptyView.setBtnText(btnText);
        if (clickListener != null) {
            emptyView.setBtnClickListener(clickListener);
        }
        ((ViewGroup) lv.getParent()).addView(emptyView);
        lv.setEmptyView(emptyView);
    }
}
