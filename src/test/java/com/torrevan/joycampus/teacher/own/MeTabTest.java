/*
 * Holds shared helpers for this package's tests, and tests of the teacher's "me" tab: profile
 * editing, the class list, password change, the message toggle, logout, the about, web and
 * feedback pages, the update check and the avatar upload. The helpers keep Screen.current on the
 * screen a click starts from, so that runUntil can return the screen that replaces it. toastAfter
 * clears the last toast before acting, so an old toast is never taken for the answer. Results are
 * checked on screen and in the fixture's JSON store files, which store reads back as raw text.
 * Each test starts from me, which logs in and selects the tab.
 */
package com.torrevan.joycampus.teacher.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.common.service.UpdateService;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.UpdateServer;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.ui.MainActivity2;
import com.torrevan.joycampus.teacher.ui.WebviewActivity;
import com.torrevan.joycampus.teacher.ui.own.AboutActivity;
import com.torrevan.joycampus.teacher.ui.own.FeedBackActivity;
import com.torrevan.joycampus.teacher.ui.own.MyClassActivity;
import com.torrevan.joycampus.teacher.ui.own.MyClassDetailActivity;
import com.torrevan.joycampus.teacher.ui.own.MyClassDetailParentInfoActivity;
import com.torrevan.joycampus.teacher.ui.own.SettingActivity;
import com.torrevan.joycampus.teacher.ui.own.SettingModifyPersonDataActivity;
import com.torrevan.joycampus.teacher.ui.own.SettingModifyPersonPwdActivity;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;
import com.torrevan.joycampus.teacher.utils.PromptManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /** Logs in and opens the "me" tab. */
    static MainActivity2 me() {
        MainActivity2 main = (MainActivity2) Fixture.login();
        main.findViewById(R.id.rb_setting).performClick();
        // Gives the tab switch 300 ms to draw before callers read its views.
        Screen.run(300);
        return main;
    }

    /** Clicks a view of the activity and returns the screen it opens. */
    static Activity open(Activity from, int id) {
        // The wait below ends when Screen.current moves off from, so it is set to from first. The
        // returned screen is the new current one.
        Screen.current = from;
        Screen.settle(50); // ButterKnife takes one click a frame
        from.findViewById(id).performClick();
        return Screen.runUntil(() -> Screen.current != from, 5000);
    }

    /**
     * Clears earlier toasts, so the wait, up to 10 s, can only end on a toast shown after r runs.
     */
    static String toastAfter(Runnable r) {
        ShadowToast.reset();
        Screen.settle(50);
        r.run();
        Screen.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads a store's fixture file, such as TeacherRole.json, as raw JSON text. FindPwdTest also
     * uses it to save and restore _User.
     */
    static String store(String cls) {
        return Fixture.read(new File(Fixture.dir(), cls + ".json"));
    }

    /**
     * The top bar's right button is the save action on the profile and password screens.
     */
    static void save(Activity a) {
        ((TopBarView) a.findViewById(R.id.topBarView)).getRightBtn().performClick();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void meTabShowsTeacherAndProfileEditIsSaved() {
        MainActivity2 main = me();
        // Reads the whole tab from its root view: the teacher's name, phone number and app
        // version.
        String me = Screen.text(main.findViewById(R.id.tv_nickname).getRootView());
        assertTrue(me, me.contains("张老师") && me.contains(Fixture.PHONE) && me.contains("1.0"));

        Activity prof = open(main, R.id.ll_my_info);
        assertEquals(SettingModifyPersonDataActivity.class, prof.getClass());
        assertEquals("张老师", ((EditText) prof.findViewById(R.id.et_relation)).getText().toString());
        type(prof, R.id.et_relation, "李老师");
        type(prof, R.id.et_email, "li@school");
        // With no dot after the @, the address is rejected as malformed.
        assertEquals("邮箱格式错误", toastAfter(() -> save(prof)));
        // 26 letters plus @school.example make 41 characters, above the 32 allowed.
        type(prof, R.id.et_email, "abcdefghijklmnopqrstuvwxyz@school.example");
        assertEquals("邮箱最长32位", toastAfter(() -> save(prof)));
        type(prof, R.id.et_email, "");
        assertEquals("邮箱不能为空", toastAfter(() -> save(prof)));
        type(prof, R.id.et_email, "li@school.example");
        // Only a valid address saves. The screen then finishes, and the new name and address reach
        // the TeacherRole store, the cached teacherInfo preference and the me tab.
        assertEquals("修改成功", toastAfter(() -> save(prof)));
        assertTrue(prof.isFinishing());
        String row = store("TeacherRole");
        assertTrue(row, row.contains("李老师") && row.contains("li@school.example"));
        assertTrue(String.valueOf(SPUtil.getInstance(main).get("teacherInfo", "")).contains("li@school.example"));
        assertTrue(Screen.text(main.findViewById(R.id.tv_nickname)).contains("李老师"));

        Activity classes = open(main, R.id.tv_my_class);
        assertEquals(MyClassActivity.class, classes.getClass());
        Screen.run(500);
        String text = Screen.text(classes.getWindow().getDecorView());
        assertTrue(text, text.contains("大一班") && text.contains("2人"));
        ListView lv = (ListView) classes.findViewById(R.id.lv_my_class);
        // Passes a real row view from the adapter, as a tap on row 0 would.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity detail = Screen.runUntil(() -> Screen.current instanceof MyClassDetailActivity, 5000);
        // The detail list fills in over time, so waiting for 小红 means the rows are loaded before
        // they are read.
        Screen.runUntil(() -> Screen.text(detail.getWindow().getDecorView()).contains("小红"), 10000);
        text = Screen.text(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("小明") && text.contains("未付费"));
    }

    @Test
    public void passwordChangeSwitchAndLogout() {
        MainActivity2 main = me();
        Activity set = open(main, R.id.tv_my_setting);
        assertEquals(SettingActivity.class, set.getClass());
        Activity pwd = open(set, R.id.ll_modify_login_pwd);
        assertEquals(SettingModifyPersonPwdActivity.class, pwd.getClass());
        type(pwd, R.id.et_old_pwd, Fixture.PASSWORD);
        type(pwd, R.id.et_new_pwd1, "xyz789");
        // The two new passwords differ only in their last character.
        type(pwd, R.id.et_new_pwd2, "xyz780");
        assertEquals("两次输入的密码不一致", toastAfter(() -> save(pwd)));
        // Only the old password is wrong now, so the failure toast comes from it.
        type(pwd, R.id.et_old_pwd, "wrong1");
        type(pwd, R.id.et_new_pwd2, "xyz789");
        assertEquals("密码修改失败，请重试", toastAfter(() -> save(pwd)));
        type(pwd, R.id.et_old_pwd, Fixture.PASSWORD);
        assertEquals("密码修改成功", toastAfter(() -> save(pwd)));
        // Success finishes the screen. xyz789 is the password used to log in again below.
        assertTrue(pwd.isFinishing());

        Screen.current = set;
        // receive_msg reads true by default, and one click of the toggle stores false.
        assertTrue((Boolean) SPUtil.getInstance(set).get("receive_msg", true));
        set.findViewById(R.id.toggle_btn).performClick();
        assertFalse((Boolean) SPUtil.getInstance(set).get("receive_msg", true));

        // Waits a frame, so the logout click right after the toggle click is not swallowed.
        Screen.settle(50);
        set.findViewById(R.id.rl_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_positive).performClick();
        Activity login = Screen.runUntil(() -> Screen.current instanceof LoginActivity_, 10000);
        assertEquals(LoginActivity_.class, login.getClass());
        // Logout clears the current user and empties the cached teacherInfo.
        assertNull(AVUser.getCurrentUser());
        assertEquals("", SPUtil.getInstance(set).get("teacherInfo", ""));

        // Launches afresh and logs in with the changed password. The toggle still reads off, so
        // the preference outlived the logout.
        Fixture.reset();
        Screen.launch();
        assertEquals(LoginActivity_.class, Screen.run(3000).getClass());
        type(Screen.current, R.id.et_phoneNumber, Fixture.PHONE);
        type(Screen.current, R.id.et_pwd, "xyz789");
        Screen.current.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity2.class, Screen.runUntil(() -> Screen.current instanceof MainActivity2, 30000).getClass());
        Activity set2 = open(Screen.current, R.id.tv_my_setting);
        assertFalse(((com.torrevan.joycampus.common.view.toggle.ToggleButton) set2.findViewById(R.id.toggle_btn)).isToggleOn());
    }

    @Test
    public void aboutPagesAndFeedback() {
        MainActivity2 main = me();
        Activity about = open(main, R.id.tv_about);
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(Screen.text(about.getWindow().getDecorView()).contains("1.0"));
        Activity web = open(about, R.id.tv_terms_of_service);
        assertEquals(WebviewActivity.class, web.getClass());
        // The terms link passes its url and title as intent extras, and the title shows in the top
        // bar.
        assertTrue(web.getIntent().getStringExtra("webviewUrl").startsWith("http://"));
        assertEquals(web.getIntent().getStringExtra("webviewDesc"),
                ((TopBarView) web.findViewById(R.id.topBarView)).getCenterTV().getText().toString());
        // Without a webviewUrl extra, the screen shows a toast and finishes at once.
        Activity empty = Screen.start(new Intent(main, WebviewActivity.class));
        assertEquals("为传入url", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        Activity fb = open(main, R.id.tv_feedback);
        assertEquals(FeedBackActivity.class, fb.getClass());
        // Submit stays disabled at 5 characters, whether digits or Chinese, and is enabled at 6.
        type(fb, R.id.content, "12345");
        assertFalse(fb.findViewById(R.id.submit).isEnabled());
        type(fb, R.id.content, "上课很好用");
        assertFalse(fb.findViewById(R.id.submit).isEnabled());
        type(fb, R.id.content, "上课很好用的");
        assertTrue(fb.findViewById(R.id.submit).isEnabled());
        assertEquals("反馈成功", toastAfter(() -> fb.findViewById(R.id.submit).performClick()));
        String row = store("FeedBack");
        // The stored feedback holds the text, the teacher's phone number and the Teacher role.
        assertTrue(row, row.contains("上课很好用的") && row.contains(Fixture.PHONE) && row.contains("Teacher"));
    }

    @Test
    public void manualUpdateCheck() throws Exception {
        // A one-element array, so the server's lambda reads whatever reply the test sets next: a
        // JSON body, an empty body, or null for a failure.
        String[] reply = {"{version:'99.0',apkurl:'http://www.vendor.example/t.apk',description:'新功能'}"};
        // The app's update url names its server, asked over HTTPS; here a local one answers for it.
        try (UpdateServer server = new UpdateServer(x -> {
            // null answers 500 and an empty string answers 200, both with no body. -1 is passed as
            // the length whenever there is no body.
            byte[] b = reply[0] == null ? new byte[0] : reply[0].getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(reply[0] == null ? 500 : 200, b.length == 0 ? -1 : b.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(b);
            }
        })) {
            MainActivity2 main = me();
            Screen.current = main;
            ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reports a connected Wi-Fi network, so the check goes out to the server.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            main.findViewById(R.id.rl_check_update).performClick();
            // Waits for the dialog that holds the release notes, not just any dialog.
            Screen.runUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_version_content) != null, 10000);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("新功能", Screen.text(d.findViewById(R.id.tv_new_version_content)).trim());
            // Accepting starts UpdateService with the apk url from the reply.
            d.findViewById(R.id.btn_positive).performClick();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
            assertEquals("http://www.vendor.example/t.apk", service.getStringExtra("apkUrl"));

            // Version 1.0 is the app's own, so no newer version is offered.
            reply[0] = "{version:'1.0',apkurl:'http://www.vendor.example/t.apk',description:'x'}";
            assertEquals("已是最新版本了", toastAfter(() -> main.findViewById(R.id.rl_check_update).performClick()));
            reply[0] = "";
            assertEquals("服务器异常,返回结果为空", toastAfter(() -> main.findViewById(R.id.rl_check_update).performClick()));
            // the server fails the request: the dialog closes and the user is told
            reply[0] = null;
            assertEquals(main.getString(R.string.prompt_network_open_please),
                    toastAfter(() -> main.findViewById(R.id.rl_check_update).performClick()));
            assertFalse(PromptManager.getDialog2().isShowing());
            // With no active network at all, the same prompt is shown as for the failed request.
            shadowOf(cm).setActiveNetworkInfo(null);
            assertEquals(main.getString(R.string.prompt_network_open_please),
                    toastAfter(() -> main.findViewById(R.id.rl_check_update).performClick()));
        }
    }

    @Test
    public void avatarPickCropUploadShowsOnMeTab() throws Exception {
        MainActivity2 main = me();
        Activity prof = open(main, R.id.ll_my_info);
        // Writes an 8x8 PNG to the cache directory; it is the picture the gallery returns below.
        File png = new File(prof.getCacheDir(), "picked.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // A gallery and a cropper are installed, as the screen asks before starting either.
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(png), "image/*");
        for (Intent i : new Intent[]{pick, crop}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = "gallery";
            ri.activityInfo.name = "gallery.Picker";
            shadowOf(prof.getPackageManager()).addResolveInfoForIntent(i, ri);
        }
        Screen.current = prof;
        Screen.settle(50);
        prof.findViewById(R.id.iv_baby_portrait).performClick();
        // Tapping the portrait makes layout_black visible before the pick button is used.
        assertEquals(View.VISIBLE, prof.findViewById(R.id.layout_black).getVisibility());
        prof.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity sa = shadowOf(prof);
        Intent started = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        // Returns the PNG as the picked image, and the screen then starts a crop of that same
        // file.
        sa.receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent cropping = sa.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropping.getAction());
        assertEquals(Uri.fromFile(png), cropping.getData());
        // The crop's output goes where EXTRA_OUTPUT points. Copying the PNG there does that step
        // before the crop result is sent.
        Uri out = cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(png.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        sa.receiveResult(cropping, Activity.RESULT_OK, new Intent());
        // Waits until the cached teacherInfo names the uploaded file, USER_ID plus .png.
        Screen.runUntil(() -> String.valueOf(SPUtil.getInstance(main).get("teacherInfo", "")).contains(Fixture.USER_ID + ".png"), 10000);
        TeacherInfo info = GlobalParams.mGson.fromJson((String) SPUtil.getInstance(main).get("teacherInfo", ""), TeacherInfo.class);
        assertTrue(info.getUserImage(), info.getUserImage().endsWith(Fixture.USER_ID + ".png"));
        String row = store("TeacherRole");
        assertTrue(row, row.contains("userImage") && row.contains(Fixture.USER_ID + ".png"));
        // The uploaded image url points at a local file that holds data.
        assertTrue(new File(Uri.parse(info.getUserImage()).getPath()).length() > 0);
        ImageView portrait = (ImageView) main.findViewById(R.id.iv_portrait);
        // The "me" tab shows the uploaded 8x8 picture in place of the 64x64 default.
        Screen.runUntil(() -> portrait.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 8, 5000);
        assertEquals(8, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());
    }
}
