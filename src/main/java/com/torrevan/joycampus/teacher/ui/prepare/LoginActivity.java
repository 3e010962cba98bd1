/*
 * Login screen for teachers. A tap on the login button checks the network and validates the phone
 * number and password, then runs the login request on a background thread while a 15 second
 * timeout runs on the handler. The volatile isTimeout flag decides whether the reply or the
 * timeout gets to report. On success it stores the token and the encoded phone number, fetches the
 * teacher profile into GlobalParam, records the login through a cloud function and opens
 * MainActivity2. onStart refills the last phone number and adds watchers that enable the button
 * only for valid lengths.
 */
package com.torrevan.joycampus.teacher.ui.prepare;

import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.event.DownloadApkFailEvent;
import com.torrevan.joycampus.common.event.FinishMainActivityEvent;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.CommonUtil;
import com.torrevan.joycampus.common.util.DesUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.Regex;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.bean.user.LoginResult;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfoResult;
import com.torrevan.joycampus.teacher.bean.user.User;
import com.torrevan.joycampus.teacher.engine.user.UserEngine;
import com.torrevan.joycampus.teacher.ui.MainActivity2;
import com.torrevan.joycampus.teacher.ui.manager.MGeneralActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_login)
@WindowFeature(value = {Window.FEATURE_NO_TITLE})
public class LoginActivity extends MGeneralActivity {
    // Bound to the et_phoneNumber view. It holds the phone number that is checked, sent, and
    // refilled from storage.
    @ViewById(R.id.et_phoneNumber)
    EditText et_username;
    @ViewById
    EditText et_pwd;
    @ViewById
    Button btn_login;
    @ViewById
    Button btn_jump_reg;
    UserEngine mUserEngine;
    // Shared by the background login thread and timeoutRunnable on the handler. Whichever side
    // sees false first sets it to true and shows its own message. volatile makes a write on one
    // thread visible to the other.
    volatile boolean isTimeout = false;

    @Click(R.id.btn_login)
    void onClickLogin() {
        // The network check runs before validation, so with no connection no input error is shown.
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "连接失败，请检查您的网络");
            return;
        }
        // Both inputs are trimmed, so surrounding spaces are neither validated nor sent.
        String phonenumber = this.et_username.getText().toString().trim();
        String pwd = this.et_pwd.getText().toString().trim();
        // checkDataLegal shows its own toast for the first failed rule, so an illegal input needs
        // no else branch.
        boolean dataIsLegal = checkDataLegal(phonenumber, pwd);
        if (dataIsLegal) {
            // This dialog is closed on the UI thread by getTeacherInfo on success, or by the
            // IOException branch of goToLogin.
            PromptManager.showNewProgressDialog2(ctx, "正在登录...");
            User user = new User();
            user.setMobilePhoneNumber(phonenumber);
            user.setPassword(pwd);
            goToLogin(user);
        }
    }

    // AndroidAnnotations runs this off the UI thread, so the blocking login call does not freeze
    // the screen.
    @Background
    void goToLogin(@NonNull User user) {
        // The engine is created lazily. If the factory returns null, loginResult stays null and
        // the reply is reported as a server error.
        if (mUserEngine == null)
            mUserEngine = BeanFactory.getImpl(UserEngine.class);
        try {
            isTimeout = false;
            // Arms a 15 second timeout before the blocking login call, dropping the one an earlier
            // attempt left posted. The runnable stays posted even when the reply comes first, and
            // it then finds the flag already set.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 15 * BaseConstantValue.SEC_MILLIS);
            LoginResult loginResult = null;
            if (mUserEngine != null)
                loginResult = mUserEngine.login(user);
            // The reply came before the timeout fired. Setting the flag keeps the still-posted
            // timeoutRunnable silent.
            if (!isTimeout) {
                isTimeout = true;
                if (loginResult == null) {
                    LoginActivity.this.showShortToastOnNoneUI("服务器异常");
                    return;
                }
                String status = loginResult.getStatus();
                if (TextUtils.isEmpty(status)) {
                    LoginActivity.this.showShortToastOnNoneUI("服务器异常");
                    return;
                }
                // Success needs status "ok" and a non-empty token. For example, "ok" with an empty
                // token goes to loginFail, which shows nothing because the status is not "error".
                if ("ok".equals(status) && !TextUtils.isEmpty(loginResult.getToken())) {
                    //存本地
                    loginSuccess(loginResult);
                } else {
                    loginFail(loginResult, status);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only the dialog is closed here. isTimeout is still false, so the pending
            // timeoutRunnable later shows its network message.
            handler.post(() -> PromptManager.closeProgressDialog());
        }
    }

    // Runs on the handler 15 seconds after goToLogin posts it, and reports only if no reply has
    // claimed the flag yet.
    Runnable timeoutRunnable = () -> {
        if (!isTimeout) {
            LoginActivity.this.showShortToastOnNoneUI("网络异常，请检查网络");
            isTimeout = true;
        }
    };

    @Click(R.id.tv_forgetPass)
    void onClickForgetPWD() {
        Jump.toActivity(this, FindPwdActivity.class);
    }

    // The rules run in a fixed order and stop at the first failure. For example, the password
    // "12345" gets the too-short message before any format check, and an empty phone is reported
    // even when the password is also empty.
    private boolean checkDataLegal(String phonenumber, String pwd) {
        boolean legal = false;
        if (TextUtils.isEmpty(phonenumber)) {
            T.showShort(this, "手机号为空");
        } else if (!Regex.matchTelephone(phonenumber)) {
            T.showShort(this, "请输入正确的手机号码");
        } else if (TextUtils.isEmpty(pwd)) {
            T.showShort(this, "密码为空");
        } else if (pwd.length() < 6) {
            T.showShort(this, "密码长度不小于6位");
        } else if (pwd.length() > 12) {
            T.showShort(this, "密码长度不大于12位");
        } else if (!Regex.matchPWD(pwd)) {
            T.showShort(this, "密码格式错误");
        } else {
            legal = true;
        }
        return legal;
    }

    // Called on the background thread from goToLogin. The token is stored as is. The phone number
    // is encoded with the package name as key, which initUI uses again to decode it.
    private void loginSuccess(LoginResult loginResult) {
        SPUtil.getInstance(ctx).put("token", loginResult.getToken());
        //保存手机号
        String encodedPhone = DesUtil.encode(AppUtil.getPackageName(this), loginResult.getUser().getMobilePhoneNumber());
        SPUtil.getInstance(ctx).put("lastLoginPhone", encodedPhone);
        getTeacherInfo();
    }

    // A second background task started from loginSuccess. It succeeds only with a non-null result,
    // non-null teacher info and status "ok".
    @Background
    void getTeacherInfo() {
        if (mUserEngine == null)
            mUserEngine = BeanFactory.getImpl(UserEngine.class);
        try {
            TeacherInfoResult result = null;
            if (mUserEngine != null)
                result = mUserEngine.getTeacherInfo();
            if (result != null && result.getTeacherInfo() != null && !TextUtils.isEmpty(result.getStatus())
                    && result.getStatus().equals("ok")) {
                // The global must be set before recordUserLogin, because that method reads the
                // role id from GlobalParam.mTeacherInfo.
                GlobalParam.mTeacherInfo = result.getTeacherInfo();
                //保存老师的信息
                SPUtil.getInstance(ctx).put("teacherInfo", result.getTeacherInfo());
                //提交登录的信息
                recordUserLogin();

                // Posted to the handler because closing the dialog and starting MainActivity2 must
                // happen on the UI thread.
                handler.post(() -> {
                    PromptManager.closeProgressDialog();
                    Jump.toActivityFinish(mActivity, MainActivity2.class);
                });
            } else {
                handler.post(() -> LoginActivity.this.showShortToastOnNoneUI("程序内部错误"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            handler.post(() -> LoginActivity.this.showShortToastOnNoneUI("程序内部错误"));
        }
    }

    // Runs on the getTeacherInfo background thread. An AVException is only printed, so a failed
    // record does not stop the jump to MainActivity2.
    private void recordUserLogin() {
        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            Map<String, String> params = new HashMap<>(3);
            params.put("APPID", "YOUR_APP_ID");
            // The TelephonyManager device id is sent under the key "Token". The saved login token
            // is not used here.
            params.put("Token", tm.getDeviceId());
            params.put("userID", GlobalParam.mTeacherInfo.getRoleId());
            // Production mode is switched on before the call, so the function runs in the
            // production cloud environment.
            AVCloud.setProductionMode(true);
            AVCloud.callFunction("recordUserLoginInfo", params);
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    // A message appears only for status "error". Any other non-ok status returns without a toast.
    private void loginFail(LoginResult loginResult, String status) {
        if (status.equals("error")) {
            // Two different codes lead to the same "account does not exist" message. An unknown
            // code falls through to the contact-support text.
            switch (loginResult.getRetCode()) {
                case ConstantValue.ERROR_CODE_USER_LOCKED:
                    LoginActivity.this.showShortToastOnNoneUI("账号不存在");
                    break;
                case ConstantValue.ERROR_DB_USER_NOT_EXSIT:
                    LoginActivity.this.showShortToastOnNoneUI("账号不存在");
                    break;
                case ConstantValue.ERROR_CODE_LOGIN_MANY_TIMES://登录太频繁
                    LoginActivity.this.showShortToastOnNoneUI("登录太频繁，请稍后再试");
                    break;
                case ConstantValue.ERROR_DB_USER_PASS_ERR://密码错误
                    LoginActivity.this.showShortToastOnNoneUI("密码错误");
                    break;
                default:
                    LoginActivity.this.showShortToastOnNoneUI("账号异常，请联系客服");
                    break;
            }
        }

    }

    // initUI runs on every start, not only on creation, so returning to this screen refills the
    // phone field. checkForceUpdate then checks whether an update must be installed.
    @Override
    protected void onStart() {
        super.onStart();
        initUI();
        CommonUtil.checkForceUpdate(this, MainActivity2.class.getName(), "teacher.apk");
    }

    // Closes this screen when a FinishMainActivityEvent is delivered on the main thread.
    public void onEventMainThread(FinishMainActivityEvent event) {
        finish();
    }

    // After a failed APK download, hides the loading dialog and shows the update dialog again.
    public void onEventMainThread(DownloadApkFailEvent event) {
        CommonUtil.setLoadingApkDialogVisible(View.GONE);
        CommonUtil.setUpdateDialogShow();
    }

    // INVISIBLE hides the register button but keeps its space in the layout.
    void initUI() {
        btn_jump_reg.setVisibility(View.INVISIBLE);
        //从本地读取上次成功登录的用户名
        String lastLoginPhone = String.valueOf(SPUtil.getInstance(this).get("lastLoginPhone", ""));
        // Decodes the phone number that loginSuccess encoded, using the same package-name key.
        et_username.setText(DesUtil.decode(AppUtil.getPackageName(this), lastLoginPhone));

        //自定监听
        initEditTextListener();
    }

    private void initEditTextListener() {
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pwd_len = et_pwd.getText().toString().trim().length();
                // Mirrors the length rules in checkDataLegal: an 11-character phone and a trimmed
                // password of 6 to 12 characters. For example, a 10-digit phone keeps the button
                // disabled whatever the password is.
                if (s.length() == 11 && pwd_len >= 6 && pwd_len <= 12) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pwd_len = s.length();
                // This watcher measures the untrimmed password, while the phone watcher trims it.
                // et_username.length() is the current text length of the field.
                if (pwd_len >= 6 && pwd_len <= 12 && et_username.length() == 11) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
