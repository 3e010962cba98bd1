/*
 * Tests the app's start-up paths. Launch goes to the login or main screen depending on the stored
 * user and the role's lock. Login stores certain values and subscribes push channels, which logout
 * drops. Login input is validated with specific messages. The update check posts notification
 * 12345, whose intent starts UpdateService to download the APK; version strings are compared by
 * number; a stored forced update blocks login; and a key file overrides the cloud keys. restart()
 * relaunches after a Fixture reset and returns the screen shown after 3 s. tryLogin() and apkIn()
 * wrap the login click and the search for the download. The local HTTP servers are always stopped
 * in finally or by try-with-resources.
 */
package com.torrevan.joycampus.teacher.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.sun.net.httpserver.HttpServer;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.CheckUpdateResult;
import com.torrevan.joycampus.common.service.UpdateService;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.teacher.ConstantValue;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.UpdateServer;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.event.base_other_event.base_string_event.CheckNewVersionEvent;
import com.torrevan.joycampus.teacher.ui.MainActivity2;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;
import com.torrevan.joycampus.teacher.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static Activity restart() {
        Fixture.reset();
        Screen.launch();
        return Screen.run(3000);
    }

    @Test
    public void startRoutesByUserAndLock() {
        // A teacher exists but no one is logged in, so the launch ends on the login screen.
        Fixture.teacher();
        Screen.launch();
        assertEquals(LoginActivity_.class, Screen.run(3000).getClass());

        Fixture.login();
        assertEquals(MainActivity2.class, restart().getClass());
        // mTeacherInfo is filled from the fixture's school and class data during the launch.
        TeacherInfo info = GlobalParam.mTeacherInfo;
        assertEquals("阳光学校", info.getSchoolName());
        assertEquals("大一班", info.getClassList().get(0).getClassName());

        // a role record without a lock field is not locked
        Fixture.put("TeacherRole", "[{objectId:'r1',userID:'u1',mobilePhoneNumber:'" + Fixture.PHONE + "',nickname:'张老师'}]");
        assertEquals(MainActivity2.class, restart().getClass());

        // isLock 1 sends the launch back to login with the "account does not exist" toast, and
        // also clears the current user.
        Fixture.put("TeacherRole", "[{objectId:'r1',userID:'u1',mobilePhoneNumber:'" + Fixture.PHONE + "',nickname:'张老师',isLock:1}]");
        assertEquals(LoginActivity_.class, restart().getClass());
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AVUser.getCurrentUser());

        // offline with no one logged in: the login screen, and no main screen after it
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(LoginActivity_.class, restart().getClass());
    }

    @Test
    public void loginKeepsTokenPhoneTeacherAndPushChannels() {
        Context ctx = RuntimeEnvironment.getApplication();
        Activity main = Fixture.login();
        assertEquals(MainActivity2.class, main.getClass());
        // The token is saved. lastLoginPhone is saved in a form other than the raw number, yet
        // after logout the login screen shows the raw number again.
        assertFalse(String.valueOf(SPUtil.getInstance(ctx).get("token", "")).isEmpty());
        String phone = String.valueOf(SPUtil.getInstance(ctx).get("lastLoginPhone", ""));
        assertFalse(phone.isEmpty() || phone.equals(Fixture.PHONE));
        assertTrue(String.valueOf(SPUtil.getInstance(ctx).get("teacherInfo", "")).contains("r1"));

        // the school's and the class's push channels are subscribed, and dropped at logout
        File installation = new File(Fixture.dir(), "_Installation.json");
        // Waits up to 10 s for the fixture's installation record to be written.
        Screen.runUntil(() -> installation.exists(), 10000);
        // The school s1 is subscribed with the "001" prefix and the class c1 with "002". Logout
        // empties the list.
        assertEquals("[\"001s1\",\"002c1\"]", channels(installation));
        CommonUtil.logout(main, new Handler(Looper.getMainLooper()), null);
        Screen.runUntil(() -> channels(installation).equals("[]"), 10000);
        assertEquals("[]", channels(installation));
        Activity login = restart();
        assertEquals(LoginActivity_.class, login.getClass());
        assertEquals(Fixture.PHONE, ((EditText) login.findViewById(R.id.et_phoneNumber)).getText().toString());
    }

    private static String channels(File installation) {
        // Returns the channels field of the first installation record as JSON text, so it can be
        // compared as a string.
        return JSON.parseArray(Fixture.read(installation)).getJSONObject(0).getString("channels");
    }

    private static String tryLogin(Activity a, String phone, String pwd) {
        ((EditText) a.findViewById(R.id.et_phoneNumber)).setText(phone);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
        // Toasts are reset so that an earlier toast can't end the wait. The wait stops at the
        // first toast this click produces.
        ShadowToast.reset();
        a.findViewById(R.id.btn_login).performClick();
        Screen.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginRefusesBadInputAndServerAnswers() {
        Fixture.teacher();
        Fixture.put("_User", "[{objectId:'u1',mobilePhoneNumber:'" + Fixture.PHONE + "',password:'abc123'},"
                + "{objectId:'u2',mobilePhoneNumber:'13800000002',password:'abc123'}]");
        Fixture.put("TeacherRole", "[{objectId:'r1',userID:'u1',mobilePhoneNumber:'" + Fixture.PHONE + "',isLock:0},"
                + "{objectId:'r2',userID:'u2',mobilePhoneNumber:'13800000002',isLock:1}]");
        Screen.launch();
        Activity a = Screen.run(3000);
        // In order: empty phone, a 10-digit number, empty password, 5 characters, 13 characters, a
        // password containing a space, an unknown number, a wrong password, and a known number
        // whose role is locked. The last also reports "account does not exist".
        assertEquals("手机号为空", tryLogin(a, "", "abc123"));
        assertEquals("请输入正确的手机号码", tryLogin(a, "2380000000", "abc123"));
        assertEquals("密码为空", tryLogin(a, Fixture.PHONE, ""));
        assertEquals("密码长度不小于6位", tryLogin(a, Fixture.PHONE, "abc12"));
        assertEquals("密码长度不大于12位", tryLogin(a, Fixture.PHONE, "abc1234567890"));
        assertEquals("密码格式错误", tryLogin(a, Fixture.PHONE, "abc 123"));
        assertEquals("账号不存在", tryLogin(a, "13900000000", "abc123"));
        assertEquals("密码错误", tryLogin(a, Fixture.PHONE, "abc124"));
        assertEquals("账号不存在", tryLogin(a, "13800000002", "abc123"));
        // None of the failed attempts left a user logged in.
        assertEquals(null, AVUser.getCurrentUser());
        assertEquals(LoginActivity_.class, Screen.current.getClass());
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        byte[] apk = "apk-bytes".getBytes(StandardCharsets.UTF_8);
        // A one-element array lets the handler lambda see the version the test changes later.
        final String[] version = {"99.0"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int port = server.getAddress().getPort();
        server.createContext("/check", x -> {
            // Version 99.1 points the check answer at /t2.apk. Every other version points at
            // /t.apk.
            String file = version[0].equals("99.1") ? "/t2.apk" : "/t.apk";
            byte[] b = ("{version:'" + version[0] + "',apkurl:'http://127.0.0.1:" + port + file + "',hasRemindUser:false}")
                    .getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(b);
            }
        });
        server.createContext("/t.apk", x -> {
            x.sendResponseHeaders(200, apk.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(apk);
            }
        });
        server.start();
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Fixture.teacher();
            Screen.launch();
            // The check URL arrives in the event. A newer version yields exactly one notification.
            EventBus.getDefault().post(new CheckNewVersionEvent("http://127.0.0.1:" + port + "/check"));
            Screen.runUntil(() -> shadowOf(nm).size() > 0, 20000);
            assertEquals(1, shadowOf(nm).size());

            // The test reads the saved intent behind the notification's PendingIntent and starts
            // UpdateService with it directly.
            Intent service = shadowOf(shadowOf(nm).getNotification(12345).contentIntent).getSavedIntent();
            assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
            File[] found = new File[1];
            // Waits until a non-empty .apk file appears in one of the app's files directories.
            Screen.runUntil(() -> (found[0] = apkIn(ctx)) != null, 20000);
            assertNotNull(found[0]);

            // a newer version while the notification still shows: its tap downloads the newest APK
            version[0] = "99.1";
            EventBus.getDefault().post(new CheckNewVersionEvent("http://127.0.0.1:" + port + "/check"));
            // The same notification id is reposted, and its intent now carries the newer URL.
            Screen.runUntil(() -> shadowOf(shadowOf(nm).getNotification(12345).contentIntent).getSavedIntent()
                    .getStringExtra("apkUrl").endsWith("/t2.apk"), 20000);
            assertTrue(shadowOf(shadowOf(nm).getNotification(12345).contentIntent).getSavedIntent()
                    .getStringExtra("apkUrl").endsWith("/t2.apk"));

            nm.cancelAll();
            // Answering with the app's own version posts nothing, and a check against port 1 posts
            // nothing either. After 3 s the count is still 0.
            version[0] = AppUtil.getVersionName(ctx);
            EventBus.getDefault().post(new CheckNewVersionEvent("http://127.0.0.1:" + port + "/check"));
            EventBus.getDefault().post(new CheckNewVersionEvent("http://127.0.0.1:1/check"));
            Screen.run(3000);
            assertEquals(0, shadowOf(nm).size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theStartAsksItsUpdateServerOverHttps() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        byte[] b = "{version:'99.0',apkurl:'https://www.vendor.example/t.apk',hasRemindUser:false}".getBytes(StandardCharsets.UTF_8);
        try (UpdateServer server = new UpdateServer(x -> {
            x.sendResponseHeaders(200, b.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(b);
            }
        })) {
            Fixture.teacher();
            Screen.launch();
            // No event is posted here. The launch itself runs the check against UpdateServer, and
            // the notification carries the apkUrl that server returned.
            Screen.runUntil(() -> shadowOf(nm).getNotification(12345) != null, 20000);
            assertEquals("https://www.vendor.example/t.apk", shadowOf(shadowOf(nm).getNotification(12345).contentIntent)
                    .getSavedIntent().getStringExtra("apkUrl"));
        }
    }

    private static File apkIn(Context ctx) {
        // getExternalFilesDir can return null, which is skipped. A file must be non-empty so that
        // one still being created doesn't count.
        for (File dir : new File[]{ctx.getExternalFilesDir(null), ctx.getFilesDir()}) {
            File[] files = dir == null ? null : dir.listFiles((d, n) -> n.endsWith(".apk"));
            if (files != null && files.length > 0 && files[0].length() > 0) {
                return files[0];
            }
        }
        return null;
    }

    @Test
    public void versionsCompareByNumber() {
        // Version segments compare as numbers: 1.10 is newer than 1.9. A trailing ".0" changes
        // nothing, and 2.0 beats 1.99.99.
        assertTrue(AppUtil.convertVersionToLong("1.10") > AppUtil.convertVersionToLong("1.9"));
        assertEquals(AppUtil.convertVersionToLong("1.2"), AppUtil.convertVersionToLong("1.2.0"));
        assertTrue(AppUtil.convertVersionToLong("2.0") > AppUtil.convertVersionToLong("1.99.99"));
    }

    @Test
    public void forcedUpdateGateClosesLoginOnExit() {
        Fixture.teacher();
        Context ctx = RuntimeEnvironment.getApplication();
        // A stored result newer than the app makes the launch show a blocking dialog. Its negative
        // button finishes the login screen.
        SPUtil.getInstance(ctx).put("checkUpdateResult",
                GlobalParams.mGson.fromJson("{version:'99.0',apkurl:'http://127.0.0.1:1/t.apk'}", CheckUpdateResult.class));
        Screen.launch();
        Activity login = Screen.run(3000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screen.run(500);
        assertTrue(login.isFinishing());
    }

    @Test
    public void leancloudKeyFileReplacesTheKeys() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The file lives in the package's folder under DEBUG_URL_PATH. Its text is an id and a key
        // joined by "*".
        File dir = new File(ConstantValue.DEBUG_URL_PATH + ctx.getPackageName());
        dir.mkdirs();
        Files.write(new File(dir, "leancloud_key.conf").toPath(), "myId*myKey".getBytes(StandardCharsets.UTF_8));
        Fixture.teacher();
        Screen.launch();
        Screen.run(500);
        assertEquals("myId", BaseConstantValue.LCID);
        assertEquals("myKey", AVOSCloud.clientKey);
        assertEquals("myId", AVOSCloud.applicationId);

        // an id alone replaces the id and keeps the key
        Files.write(new File(dir, "leancloud_key.conf").toPath(), "myId2".getBytes(StandardCharsets.UTF_8));
        Screen.launch();
        Screen.run(500);
        assertEquals("myId2", BaseConstantValue.LCID);
        assertEquals("myKey", AVOSCloud.clientKey);
        // Writes back the two-part content, so the file ends in the same state the first half of
        // the test set up.
        Files.write(new File(dir, "leancloud_key.conf").toPath(), "myId*myKey".getBytes(StandardCharsets.UTF_8));
    }
}
