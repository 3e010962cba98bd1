/*
 * Lets a signed-in teacher change their password. The top bar's right button runs modifyPwd on the
 * UI thread, which checks the network and the three fields, then posts a ModifyPersonPwd event
 * carrying the token, the current password and the new one. EventBus hands that event to
 * onEventBackgroundThread on a background thread, where the user engine is resolved once, cached,
 * and asked to make the change. The outcome is reported by posting a ShortMsgEvent. Delivery
 * depends on this activity being registered with the default EventBus.
 */
package com.torrevan.joycampus.teacher.ui.own;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.engine.user.UserEngine;
import com.torrevan.joycampus.teacher.event.base_object_event.base_joybaby_object_event.ModifyPersonPwd;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.ShortMsgEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;
import com.torrevan.joycampus.teacher.utils.TokenUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 修改老师密码页面
 */
public class SettingModifyPersonPwdActivity extends MSwipeBackActivity {
    @InjectView(R.id.et_old_pwd)
    EditText et_old_pwd;

    @InjectView(R.id.et_new_pwd1)
    EditText et_new_pwd1;

    @InjectView(R.id.et_new_pwd2)
    EditText et_new_pwd2;

    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    /**
     * Resolved lazily by the first ModifyPersonPwd event and reused afterwards; if BeanFactory
     * returns null it stays null and every attempt is reported as a failure.
     */
    UserEngine mUserEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_modify_user_pwd);
        // Runs after setContentView so that the ids can be found; until then the view fields,
        // including topBarView, are null.
        ButterKnife.inject(this);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                modifyPwd();
            }
        });
    }

    private void modifyPwd() {
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }
        // Values are trimmed, so "  abc " and "abc" are treated alike, and a password made only of
        // spaces counts as empty.
        String curPwd = et_old_pwd.getText().toString().trim();
        String pwd1 = et_new_pwd1.getText().toString().trim();
        String pwd2 = et_new_pwd2.getText().toString().trim();
        if (TextUtils.isEmpty(curPwd)) {
            T.showShort(ctx, "请输入当前密码");
            return;
        }
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            T.showShort(ctx, "请输入新密码");
            return;
        }
        // The two new entries are compared after trimming, so "new1 " and "new1" match.
        if (!pwd1.equals(pwd2)) {
            T.showShort(ctx, "两次输入的密码不一致");
            return;
        }
        String token = TokenUtil.getToken(ctx);
        if (TextUtils.isEmpty(token)) {
            logout();
        }
        // modifyPwd returns right after posting; the server call happens later in the background
        // subscriber below.
        EventBus.getDefault().post(new ModifyPersonPwd(token, curPwd, pwd1));
    }


    /**
     * Runs on an EventBus background thread, so the network call does not block the UI. result is
     * false when no engine is available or when modifyTeacherPwd reports failure. An IOException
     * is only printed, and no message is posted.
     */
    public void onEventBackgroundThread(ModifyPersonPwd event) {
        if (event != null) {
            try {
                if (mUserEngine == null)
                    mUserEngine = BeanFactory.getImpl(UserEngine.class);
                boolean result = mUserEngine != null && mUserEngine.modifyTeacherPwd(event);
                if (result) {
                    EventBus.getDefault().post(new ShortMsgEvent("密码修改成功"));
                    // The screen closes only on success; on failure the fields stay filled for
                    // another try.
                    finish();
                } else {
                    EventBus.getDefault().post(new ShortMsgEvent("密码修改失败，请重试"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
