package com.torrevan.joycampus.teacher.own;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.view.View;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static void p(String s) { System.out.println("### " + s); }

    static Activity me() {
        Fixture.teacher();
        Activity a = Screen.launch();
        a = Screen.runUntil(() -> Screen.current instanceof com.torrevan.joycampus.teacher.ui.prepare.LoginActivity, 20000);
        ((EditText) a.findViewById(R.id.et_phoneNumber)).setText(Fixture.PHONE);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(Fixture.PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        a = Screen.runUntil(() -> Screen.current instanceof com.torrevan.joycampus.teacher.ui.MainActivity2, 20000);
        p("after login " + a.getClass());
        a.findViewById(R.id.rb_setting).performClick();
        Screen.run(300);
        return a;
    }

    static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        Activity b = Screen.runUntil(() -> Screen.current != a, 3000);
        p("click -> " + b.getClass() + " toast=" + ShadowToast.getTextOfLatestToast());
        return b;
    }

    @Test
    public void explore() throws Exception {
        Activity main = me();
        p("me text:\n" + Screen.text(main.getWindow().getDecorView()));
        Activity prof = click(main, R.id.ll_my_info);
        p(Screen.text(prof.getWindow().getDecorView()));
        ((EditText) prof.findViewById(R.id.et_relation)).setText("李老师");
        ((EditText) prof.findViewById(R.id.et_email)).setText("bad");
        ((TopBarView) prof.findViewById(R.id.topBarView)).getRightBtn().performClick();
        Screen.run(1000);
        p("bad email toast " + ShadowToast.getTextOfLatestToast());
        ((EditText) prof.findViewById(R.id.et_email)).setText("li@school.example");
        ((TopBarView) prof.findViewById(R.id.topBarView)).getRightBtn().performClick();
        Screen.run(2000);
        p("good email toast " + ShadowToast.getTextOfLatestToast() + " finishing=" + prof.isFinishing());
        p("TeacherRole: " + Fixture.read(new File(Fixture.dir(), "TeacherRole.json")));
        p("me text:\n" + Screen.text(main.getWindow().getDecorView()));
        Screen.current = main;
        Activity cls = click(main, R.id.tv_my_class);
        p(Screen.text(cls.getWindow().getDecorView()));
        android.widget.ListView lv = (android.widget.ListView) cls.findViewById(R.id.lv_my_class);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity det = Screen.run(2000);
        p("detail " + det.getClass() + "\n" + Screen.text(det.getWindow().getDecorView()));
        Screen.current = main;
        Activity set = click(main, R.id.tv_my_setting);
        Activity pwd = click(set, R.id.ll_modify_login_pwd);
        ((EditText) pwd.findViewById(R.id.et_old_pwd)).setText("abc123");
        ((EditText) pwd.findViewById(R.id.et_new_pwd1)).setText("xyz789");
        ((EditText) pwd.findViewById(R.id.et_new_pwd2)).setText("xyz789");
        ((TopBarView) pwd.findViewById(R.id.topBarView)).getRightBtn().performClick();
        Screen.run(2000);
        p("pwd toast " + ShadowToast.getTextOfLatestToast() + " finishing=" + pwd.isFinishing());
        p("_User: " + Fixture.read(new File(Fixture.dir(), "_User.json")));
        set.findViewById(R.id.toggle_btn).performClick();
        p("SP receive_msg " + set.getSharedPreferences(set.getPackageName(), 0).getAll());
        set.findViewById(R.id.rl_logout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_positive).performClick();
        Screen.current = set;
        Activity after = Screen.run(2000);
        p("after logout " + after.getClass() + " toast " + ShadowToast.getTextOfLatestToast());
        p("cur user " + com.avos.avoscloud.AVUser.getCurrentUser());
    }
}
