/*
 * Builds the on-disk data that the app's LeanCloud client reads during tests. Each class's rows go
 * into one JSON file named after the class, and cloud function answers go into a single
 * functions.json map, all under dir(). teacher() first clears process-wide state through reset()
 * and then writes the standard school data. login() builds on that by launching the app through
 * Screen and driving the login form until the main screen shows. Tests may call put() and
 * function() afterwards to replace a class or an answer, since each write replaces the whole file.
 */
package com.torrevan.joycampus.teacher;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVInstallation;
import com.torrevan.joycampus.teacher.ui.MainActivity2;

import butterknife.internal.DebouncingOnClickListener;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test data in the LeanCloud store folder of the app (its files dir, fresh for each test): one school s1 with the
 * teacher's class c1 and another class c2, the teacher r1 (user u1) and two pupils of c1.
 */
public final class Fixture {
    /**
     * The login credentials written into the _User and TeacherRole rows and typed into the form by
     * login(); keep them in step with those rows.
     */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc123";
    public static final String USER_ID = "u1";
    public static final String ROLE_ID = "r1";
    public static final String SCHOOL_ID = "s1";
    public static final String CLASS_ID = "c1";

    private Fixture() {
    }

    public static File dir() {
        // The folder is created on every call so writers never check for it; mkdirs simply returns
        // false when it already exists.
        File d = new File(RuntimeEnvironment.getApplication().getFilesDir(), "leancloud");
        d.mkdirs();
        return d;
    }

    /** Writes the rows (a JSON array) of one class. */
    public static void put(String className, String jsonArray) {
        // Parsing and re-serialising turns the single-quoted text the callers write into standard
        // JSON and fails early on malformed input; the class file is replaced, not appended to.
        write(className + ".json", JSON.parseArray(jsonArray).toJSONString());
    }

    /** Sets the answer of one cloud function. */
    public static void function(String name, String json) {
        File f = new File(dir(), "functions.json");
        // Read-modify-write, so answers for other names are kept and a repeated name is replaced:
        // function("a","1") then function("b","2") leaves {"a":1,"b":2}.
        JSONObject all = f.exists() ? JSON.parseObject(read(f)) : new JSONObject();
        // JSON.parse keeps the answer's own shape, so a bare number, an array or an object can
        // each be stored.
        all.put(name, JSON.parse(json));
        write("functions.json", all.toJSONString());
    }

    public static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any read failure, a missing file included, becomes unchecked, so callers and lambdas
            // need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static void write(String name, String text) {
        try {
            Files.write(new File(dir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clears what a process keeps between tests: the event bus, ButterKnife's click debounce, the push installation, the teacher in memory. */
    public static void reset() {
        try {
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            // Clearing the static default instance makes the next EventBus.getDefault() build a
            // new bus, so subscribers left by an earlier test's activities hear nothing.
            f.set(null, null);
            f = DebouncingOnClickListener.class.getDeclaredField("enabled");
            f.setAccessible(true);
            // A click in one test can leave this static debounce flag off until a posted task
            // resets it; forcing it on lets the first click of the next test through.
            f.set(null, true);
            f = AVInstallation.class.getDeclaredField("current");
            f.setAccessible(true);
            f.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The teacher kept in memory is also dropped, so each test starts without a logged-in
        // teacher.
        GlobalParam.mTeacherInfo = null;
    }

    /** The school, its classes, the teacher and two pupils. */
    public static void teacher() {
        // Reset comes first so nothing left from an earlier test acts on the rows written below.
        reset();
        put("_User", "[{objectId:'u1',username:'teacher1',mobilePhoneNumber:'" + PHONE + "',password:'" + PASSWORD
                + "',nickname:'张老师'}]");
        put("TeacherRole", "[{objectId:'r1',userID:'u1',mobilePhoneNumber:'" + PHONE
                + "',nickname:'张老师',email:'zhang@school.example',gender:'女',isLock:0}]");
        // Only class c1 is tied to teacher r1; c2 is in the same school but has no relation row.
        put("TeacherRelation", "[{objectId:'tr1',teacherId:'r1',classId:'c1',schoolId:'s1'}]");
        put("Joyclass", "[{objectId:'c1',name:'大一班',schoolId:'s1'},{objectId:'c2',name:'大二班',schoolId:'s1'}]");
        put("Baby", "[{objectId:'b1',name:'小明',joyclassId:'c1',isLock:0},{objectId:'b2',name:'小红',joyclassId:'c1',isLock:0}]");
        put("School", "[{objectId:'s1',name:'阳光学校',isOffLinePay:false}]");
        put("Preferential", "[]");
    }

    /** Starts the app and logs the teacher in on the login screen; returns the screen that follows. */
    public static Activity login() {
        teacher();
        Activity a = Screen.launch();
        // A second of app time lets the launcher open the login screen before its fields are
        // looked up; a is replaced by the newest activity.
        a = Screen.run(1000);
        ((EditText) a.findViewById(R.id.et_phoneNumber)).setText(PHONE);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        // The login answer comes from background calls, so this waits up to 30 s of real time for
        // the main screen, then half a second more lets it finish loading.
        Screen.runUntil(() -> Screen.current instanceof MainActivity2, 30000);
        return Screen.run(500);
    }
}
