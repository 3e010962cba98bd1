/*
 * First step of recovering a password by SMS. The send button posts a SendVerifyMsgEvent, and its
 * background subscriber asks the user engine to send a code. On success it posts
 * CountDownEvent(59), whose background subscriber relabels the button every second and finally
 * re-enables it through main-thread events. The next button checks the phone number and code and
 * opens FindPwdActivity2 with the code under "vertifycode". isWaitSendAgain keeps the phone
 * field's watcher from enabling the button during a countdown. countDownThreadCouldRun lets the UI
 * stop the loop, and onResume sets it true again.
 */
package com.torrevan.joycampus.teacher.ui.prepare;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.bean.user.MsgVerify;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.KeyBoardUtil;
import com.torrevan.joycampus.common.util.Regex;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.ViewEnableListener;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.engine.user.UserEngine;
import com.torrevan.joycampus.teacher.event.VirtifySmsCodeEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_int_event.CountDownEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.SendVerifyMsgEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_view_event.TimingUpdateBtnDescEvent;
import com.torrevan.joycampus.teacher.event.base_other_event.base_view_event.ViewEnableEvent;
import com.torrevan.joycampus.teacher.ui.manager.MSwipeBackActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class FindPwdActivity extends MSwipeBackActivity {

    @InjectView(R.id.et_phoneNumber)
    EditText et_username;
    @InjectView(R.id.et_verifyCode)
    EditText et_verifyCode;
    @InjectView(R.id.btn_send_verify_code)
    Button btn_send_verify_code;
    @InjectView(R.id.btn_next)
    Button btn_next;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    /**
     * Written by onClickReg from the code field and read by the VirtifySmsCodeEvent subscriber.
     */
    private String verifyCode;
    /**
     * While true, typing in the phone field does not change whether the send button is enabled.
     */
    boolean isWaitSendAgain = false;
    TimingUpdateBtnDescEvent timingUpdateEvent;
    ViewEnableEvent viewEnableEvent;
    /**
     * Declared volatile so the background countdown loop sees the UI thread's write of false at
     * its next check.
     */
    volatile boolean countDownThreadCouldRun = true;

    /**
     * The checks run in order: empty phone, phone format, then empty code, and only the first
     * failure is shown. The code is not checked against the server here; it is passed on to the
     * next screen.
     */
    @OnClick(R.id.btn_next)
    public void onClickReg() {
        String username = et_username.getText().toString().trim();
        verifyCode = et_verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, "用户名为空");
        } else if (!Regex.matchTelephone(username)) {
            T.showShort(this, "手机号码格式错误");
        } else if (TextUtils.isEmpty(verifyCode)) {
            T.showShort(this, "校验码为空");
        } else {
            // Ends any running countdown; the loop notices after its current one-second sleep.
            countDownThreadCouldRun = false;
            Intent i = new Intent();
            i.putExtra("vertifycode", verifyCode);
            Jump.toActivity(mActivity, i, FindPwdActivity2.class);
        }
    }

    @OnClick(R.id.btn_send_verify_code)
    public void onClickSendVerifyCode() {
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }
        String username = et_username.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, "用户名为空");
        } else if (!Regex.matchTelephone(username)) {
            T.showShort(this, "手机号码格式错误");
        } else {
            // Disabled before posting so a second request cannot start while one is in flight. It
            // is enabled again by a ViewEnableEvent on failure or when the countdown ends.
            btn_send_verify_code.setEnabled(false);
            EventBus.getDefault().post(new SendVerifyMsgEvent(username));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        ButterKnife.inject(this);
        setBackgroundDrawableNull();
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        KeyBoardUtil.openKeybord(et_username, ctx);
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An 11-character entry enables the send button, and 10 or 12 characters disable
                // it, but only when no countdown is running.
                if (!isWaitSendAgain) {
                    btn_send_verify_code.setEnabled(s.length() == 11);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // Pasting 13 digits keeps the first 11 and moves the cursor to the end. The
                // setText call triggers this watcher again, but the length is then 11, so it does
                // not loop.
                if (str.length() > 11) {
                    et_username.setText(str.substring(0, 11));
                    et_username.setSelection(11);
                }
            }
        });
        ViewEnableListener.listenViewByFixedLength(et_verifyCode, btn_next, 6);
    }

    /**
     * 发送验证码倒计时线程
     *
     * @param countDown
     */
    public void onEventBackgroundThread(CountDownEvent countDown) {
        // For CountDownEvent(59) the loop runs 60 times, labelling the button 重新发送(59) down to
        // 重新发送(0), about one second apart, and leaves count at -1.
        int count = countDown.getCount();
        timingUpdateEvent = new TimingUpdateBtnDescEvent(btn_send_verify_code, "");
        final StringBuilder sb = new StringBuilder();
        // The countdown runs on a background thread while this flag is read by the text watcher on
        // the UI thread.
        isWaitSendAgain = true;
        while (count >= 0 && countDownThreadCouldRun) {
            sb.setLength(0);
            sb.append("重新发送(").append(count).append(")");
            timingUpdateEvent.setDesc(sb.toString());
            // The sleep comes before each label is posted, so the first number appears about one
            // second after the countdown starts.
            SystemClock.sleep(BaseConstantValue.SEC_MILLIS);

            // The text is set inside a Runnable given to handler rather than directly from this
            // background thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    btn_send_verify_code.setText(sb.toString());
                }
            });
            count--;
        }
        // From here the phone-field watcher again controls the send button.
        isWaitSendAgain = false;
        if (count <= 0 || !countDownThreadCouldRun) {
            timingUpdateEvent.setDesc("重新发送");
            // The final label and the re-enable go through the onEventMainThread subscribers
            // below.
            EventBus.getDefault().post(timingUpdateEvent);
            viewEnableEvent = new ViewEnableEvent(btn_send_verify_code, true);
            EventBus.getDefault().post(viewEnableEvent);
        }
    }

    /**
     * The event's string is the phone number entered in onClickSendVerifyCode. A null result, a
     * nonzero error_code or an IOException all end with the send button enabled again, so the user
     * can retry.
     */
    public void onEventBackgroundThread(SendVerifyMsgEvent event) {
        if (event == null || TextUtils.isEmpty(event.getmStr())) {
            showShortToastOnNoneUI("发送短信参数错误，请重试");
            return;
        }
        UserEngine userEngine = null;
        try {
            userEngine = BeanFactory.getImpl(UserEngine.class);
            MsgVerify msg = userEngine != null ? userEngine.getVertifyCodeByLeanCloud(event) : null;
            // An error_code of 0 marks success. Any other value shows the server's reason, when
            // there is one.
            if (msg != null && msg.getError_code() == 0) {
                showShortToastOnNoneUI("发送验证码成功，请注意查收");
                EventBus.getDefault().post(new CountDownEvent(59));
            } else {
                if (msg != null) {
                    showShortToastOnNoneUI(msg.getReason());
                }
                EventBus.getDefault().post(new ViewEnableEvent(btn_send_verify_code, true));
            }
        } catch (IOException e) {
            e.printStackTrace();
            showShortToastOnNoneUI("网络连接失败");
            EventBus.getDefault().post(new ViewEnableEvent(btn_send_verify_code, true));
        }
    }

    /**
     * The cast assumes the event's view is a Button; any other view type throws a
     * ClassCastException.
     */
    public void onEventMainThread(TimingUpdateBtnDescEvent event) {
        if (event != null) {
            Button view = (Button) event.getView();
            view.setText(event.getDesc());
        }
    }


    public void onEventMainThread(ViewEnableEvent event) {
        if (event != null) {
            event.getView().setEnabled(event.isActive());
        }
    }

    /**
     * Coming back from FindPwdActivity2 allows a new countdown to run, but it does not restart one
     * that was stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        countDownThreadCouldRun = true;
    }

    // 校验验证码是否输入正确
    public void onEventBackgroundThread(VirtifySmsCodeEvent event) {
        // A false result shows the wrong-code toast and stays on this screen. On success it opens
        // FindPwdActivity2 with whatever verifyCode onClickReg last read, and finishes this
        // screen. An IOException is only printed, with no toast.
        UserEngine userEngine = BeanFactory.getImpl(UserEngine.class);
        try {
            boolean result = userEngine.virtifySmsCodeByLeanCloud(event);
            if (result) {
                Intent i = new Intent();
                i.putExtra("vertifycode", verifyCode);
                Jump.toActivityFinish(mActivity, i, FindPwdActivity2.class);
            } else {
                showShortToastOnNoneUI("验证码错误");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
