/*
 * Settings screen for the teacher: a message toggle saved under the receive_msg preference, a
 * confirmed logout, and a link to the password change screen. onCreate binds the views with
 * ButterKnife, then initUI sets the toggle from the saved value. Confirming logout first records
 * the logout through a cloud function. With no stored token, it clears local data and restarts at
 * the login screen; otherwise it posts a LogoutEvent, and onEventBackgroundThread receives that
 * event and calls logout().
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.toggle.ToggleButton;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.LogoutEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends MSwipeBackActivity {

    /**
     * Both fields are filled by ButterKnife.inject in onCreate and are null before that call.
     */
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.toggle_btn)
    ToggleButton toggleButton;

    /**
     * 消息设置
     */
    @OnClick(R.id.toggle_btn)
    public void onClickMsgSwitch() {
        // Flips the toggle first and then saves its new state; reading the state before toggling
        // would store the old value.
        toggleButton.toggle();
        if (toggleButton.isToggleOn()) {
            SPUtil.getInstance(this).put("receive_msg", true);
        } else {
            SPUtil.getInstance(this).put("receive_msg", false);
        }
    }

    /**
     * 退出账号
     */
    @OnClick(R.id.rl_logout)
    public void onClickLogout() {
        final AlertDialog mDialog = new AlertDialog.Builder(ctx).create();
        // The dialog must be shown before its window content is replaced, because AlertDialog
        // installs its own layout when it is first shown and would overwrite a layout set earlier.
        mDialog.show();
        Window window = mDialog.getWindow();
        // 设置自定义布局
        window.setContentView(R.layout.dialog_logout);
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_postive = (Button) window.findViewById(R.id.btn_positive);
        // 取消
        btn_cancle.setOnClickListener(v -> mDialog.dismiss());
        // 确定
        btn_postive.setOnClickListener(v -> {
            // The logout record is sent before the token check, so it goes out on both branches.
            recordUserLogout();
            String token = SPUtil.getInstance(ctx).get("token", "");
            if (TextUtils.isEmpty(token)) {
                T.showShort(ctx, "请重新登录");
                clearLocalInfo();
                Intent intent = new Intent();
                // The login screen starts in a fresh task with every earlier activity cleared, so
                // Back cannot return to a signed-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Jump.toActivityFinish(mActivity, intent, LoginActivity_.class);
            } else {
                // With a stored token, logging out continues in onEventBackgroundThread.
                EventBus.getDefault().post(new LogoutEvent(token));
            }
            mDialog.dismiss();
        });
    }

    /**
     * "recordUserLogoutInfo"
     */
    private void recordUserLogout() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Initial capacity 3 matches the three entries put below.
        Map<String, String> params = new HashMap<>(3);
        params.put("APPID", "YOUR_APP_ID");
        // The Token parameter carries the telephony device id, and userID carries the teacher's
        // role id, not the user id.
        params.put("Token", tm.getDeviceId());
        params.put("userID", GlobalParam.mTeacherInfo.getRoleId());
        AVCloud.setProductionMode(true);
        // A null callback means the result is ignored and the dialog does not wait for the call to
        // finish.
        AVCloud.callFunctionInBackground("recordUserLogoutInfo", params, null);
    }

    /**
     * 修改个人密码
     */
    @OnClick(R.id.ll_modify_login_pwd)
    public void onClickModifyLoginPwd() {
        Jump.toActivity(mActivity, SettingModifyPersonPwdActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must follow setContentView so the views exist; topBarView is used on the very next line.
        ButterKnife.inject(this);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        initUI();
    }

    private void initUI() {
        // Defaults to true, so the toggle starts on when no choice has been saved yet.
        boolean isReceiveMsg = SPUtil.getInstance(this).get("receive_msg", true);
        if (isReceiveMsg)
            toggleButton.setToggleOn();
        else
            toggleButton.setToggleOff();

    }


    /**
     * EventBus delivers this handler on a background thread, so logout() runs off the UI thread;
     * an event without a token is ignored.
     */
    public void onEventBackgroundThread(LogoutEvent event) {
        if (event == null || TextUtils.isEmpty(event.getToken())) {
            return;
        }
        logout();
    }
}
