/*
 * Second step of SMS password recovery: it sets a new password using the code that FindPwdActivity
 * put in the "vertifycode" extra. onClickResetPwd checks the trimmed length and the extra, then
 * calls AVUser.resetPasswordBySmsCodeInBackground. Its callback reports the outcome with a toast.
 */
package com.torrevan.joycampus.teacher.ui.prepare;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.ViewEnableListener;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;

public class FindPwdActivity2 extends MSwipeBackActivity {

    @InjectView(R.id.et_pwd)
    EditText et_Pwd;
    @InjectView(R.id.mTopBar)
    TopBarView mTopBar;
    @InjectView(R.id.btn_finish)
    Button btn_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        ButterKnife.inject(this);
        setBackgroundDrawableNull();
        mTopBar.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        // The finish button is tied to the password field with a minimum of 6; the click handler
        // below still checks both bounds itself.
        ViewEnableListener.listenViewByMinLength(et_Pwd, btn_finish, 6);
    }

    @OnClick(R.id.btn_finish)
    public void onClickResetPwd() {
        String pwd = et_Pwd.getText().toString().trim();
        // After trimming, "abc12" (5) is rejected, "abcdefgh1234" (12) is accepted, and 13
        // characters are rejected.
        if (pwd.length() < 6 || pwd.length() > 12) {
            T.showShort(this, "密码长度错误");
            return;
        }
        // The key must match the one FindPwdActivity writes; a missing extra stops here with a
        // toast.
        String vertifyCode = getIntent().getStringExtra("vertifycode");
        if (TextUtils.isEmpty(vertifyCode)) {
            T.showShort(this, "未获取到验证码");
            return;
        }
        // Success shows a toast and goes to the login screen, finishing this one. On failure, a
        // message containing code 603 shows the wrong-code toast; other errors a failure toast.
        AVUser.resetPasswordBySmsCodeInBackground(vertifyCode, pwd, new UpdatePasswordCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    showShortToastOnNoneUI("修改成功，您可以用新密码登陆啦");
                    Jump.toActivityFinish(mActivity, LoginActivity_.class);
                } else {
                    // getMessage can be null; the isEmpty check handles that before the plain
                    // substring search for the 603 code.
                    String bodyStr = e.getMessage();
                    if (!TextUtils.isEmpty(bodyStr) && bodyStr.contains("\"code\":603")) { // 表示验证码错误
                        showShortToastOnNoneUI("验证码错误");
                    } else {
                        showShortToastOnNoneUI("密码修改失败，请重试");
                    }
                }
            }
        });
    }

}
