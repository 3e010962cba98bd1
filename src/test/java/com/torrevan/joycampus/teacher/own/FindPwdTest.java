/*
 * Drives the forgotten-password flow from the login screen. Step one sends an SMS code to a phone
 * number, step two takes that code and a new password, and success returns to login. Step one
 * stays open the whole time, so next can be called on it twice, and the real code is read back
 * from the fixture's _SmsCode store. The _User store is emptied and restored around one attempt to
 * make the reset fail.
 */
package com.torrevan.joycampus.teacher.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.prepare.FindPwdActivity;
import com.torrevan.joycampus.teacher.ui.prepare.FindPwdActivity2;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FindPwdTest {
    /**
     * Types a code into step one and returns the screen its next button opens.
     */
    private static Activity next(Activity step1, String code) {
        ((EditText) step1.findViewById(R.id.et_verifyCode)).setText(code);
        return MeTabTest.open(step1, R.id.btn_next);
    }

    @Test
    public void passwordIsResetBySmsCode() throws Exception {
        Fixture.teacher();
        Screen.launch();
        Activity login = Screen.run(3000);
        Activity step1 = MeTabTest.open(login, R.id.tv_forgetPass);
        assertEquals(FindPwdActivity.class, step1.getClass());
        Button send = (Button) step1.findViewById(R.id.btn_send_verify_code);
        ((EditText) step1.findViewById(R.id.et_phoneNumber)).setText("13900000000");
        assertEquals("用户不存在", MeTabTest.toastAfter(send::performClick));
        // A click on a disabled button would do nothing, so the second send waits until the button
        // is enabled again.
        Screen.runUntil(send::isEnabled, 3000);
        ((EditText) step1.findViewById(R.id.et_phoneNumber)).setText(Fixture.PHONE);
        assertEquals("发送验证码成功，请注意查收", MeTabTest.toastAfter(send::performClick));
        // After a successful send the button comes back, up to 30 s later, labelled 重新发送.
        Screen.runUntil(() -> send.isEnabled() && send.getText().toString().equals("重新发送"), 30000);
        assertTrue(send.isEnabled());

        String code = JSON.parseArray(Fixture.read(new File(Fixture.dir(), "_SmsCode.json"))).getJSONObject(0).getString("code");
        // Changes only the first digit, so the code is surely wrong: 482913 becomes 182913, and
        // 123456 becomes 223456.
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        Activity step2 = next(step1, wrong);
        assertEquals(FindPwdActivity2.class, step2.getClass());
        Button finish = (Button) step2.findViewById(R.id.btn_finish);
        ((EditText) step2.findViewById(R.id.et_pwd)).setText("newpass8");
        assertTrue(finish.isEnabled());
        assertEquals("验证码错误", MeTabTest.toastAfter(finish::performClick));
        ((EditText) step2.findViewById(R.id.et_pwd)).setText("newpass89012345");
        // The 8-character password reached the code check, but this 15-character one is rejected
        // for its length.
        assertEquals("密码长度错误", MeTabTest.toastAfter(finish::performClick));

        // Closes the first step-two screen, so the correct code opens a fresh one.
        step2.finish();
        Activity step2b = next(step1, code);
        ((EditText) step2b.findViewById(R.id.et_pwd)).setText("newpass8");
        // the account is gone when the code is used: the reset fails and says so
        String users = MeTabTest.store("_User");
        Fixture.put("_User", "[]");
        assertEquals("密码修改失败，请重试", MeTabTest.toastAfter(step2b.findViewById(R.id.btn_finish)::performClick));
        Fixture.put("_User", users);
        assertEquals("修改成功，您可以用新密码登陆啦",
                MeTabTest.toastAfter(step2b.findViewById(R.id.btn_finish)::performClick));
        assertEquals(LoginActivity_.class, Screen.runUntil(() -> Screen.current instanceof LoginActivity_, 5000).getClass());
        // Logging in with the new password straight through AVUser shows the change was stored on
        // the server side.
        assertEquals(Fixture.PHONE, AVUser.loginByMobilePhoneNumber(Fixture.PHONE, "newpass8").getMobilePhoneNumber());
    }
}
