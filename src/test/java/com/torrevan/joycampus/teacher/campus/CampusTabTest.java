/*
 * Drives the teacher main screen's campus tab through Robolectric against canned server answers.
 * The first test feeds five cameras and checks the list's order, titles and open-time lines. It
 * then checks that rows and the six buttons start the right screens, and that an empty answer set
 * and an expired answer lead to the no-camera view and to the login screen. The second test clears
 * the stored teacher and checks that opening the main screen logs out. Static helpers build camera
 * entries and timestamps, read the next started screen and force a pull-to-refresh.
 */
package com.torrevan.joycampus.teacher.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The campus tab of the main screen: the class cameras and the six feature buttons. */
@RunWith(RobolectricTestRunner.class)
public class CampusTabTest {

    /** Monday 2026-01-05 at hh:mm on this machine's clock, in seconds. */
    static long monday(int hh, int mm) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, seconds and milliseconds included, so the result is exact to
        // the minute in the local zone the app also formats with.
        c.clear();
        c.set(2026, Calendar.JANUARY, 5, hh, mm);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Builds one loosely quoted JSON camera entry with times in seconds; a begin of 0 gives an
     * empty nextOpenTime object, so that camera has no times.
     */
    static String camera(String id, String desc, boolean on, int status, boolean isPublic, long begin, long end) {
        return "{className:'大一班',deviceID:'" + id + "',status:" + status + ",desc:'" + desc + "',thumbnail:'',onoff:" + on
                + ",isPublic:" + isPublic + ",classID:'c1',nextOpenTime:" + (begin == 0 ? "{}" : "{beginTime:" + begin
                + ",endTime:" + end + "}") + "}";
    }

    static String next() {
        // Takes the next started activity off Robolectric's queue, so each call sees a screen only
        // once; gives null when nothing was started.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void camerasSortedWithOpenTimesAndButtonsOpenScreens() throws Exception {
        // Five cameras: two off (d1, d5), three on (d2, d3, d4), with d3 the only public one.
        Fixture.function("getLiveList", "[" + camera("d1", "门口", false, 1, false, monday(9, 0), monday(10, 0)) + ","
                + camera("d2", "教室", true, 2, false, monday(7, 55), monday(8, 30)) + ","
                + camera("d3", "公开", true, 2, true, 0, 0) + ","
                + camera("d4", "操场", true, 3, false, monday(0, 0), monday(23, 59)) + ","
                + camera("d5", "走廊", false, 0, false, 0, 0) + "]");
        Activity a = Fixture.login();
        ListView lv = a.findViewById(R.id.rotate_header_list_view);
        Screen.runUntil(() -> lv.getAdapter() != null, 30000);
        // Five cameras come back as four rows; the public camera d3 is not among them.
        assertEquals(4, lv.getAdapter().getCount());
        // Cameras that are on come first (d2, d4), then those that are off (d1, d5); each title is
        // the camera's desc followed by a label chosen by its state.
        String[] expect = {"教室到课直播", "操场公开课直播", "门口公开课录像", "走廊录像"};
        for (int i = 0; i < 4; i++) {
            assertEquals(expect[i], ((TextView) lv.getChildAt(i).findViewById(R.id.tv_classname)).getText().toString());
        }
        assertEquals("到课直播中：07:55-08:30　周一 01/05", text(lv.getChildAt(0), R.id.open_time));
        // d4's window runs 00:00 to 23:59 on the day, so it shows the all-day text instead of
        // times.
        assertEquals("全天直播中", text(lv.getChildAt(1), R.id.open_time));
        assertEquals("下一直播开放时间：09:00-10:00　周一 01/05", text(lv.getChildAt(2), R.id.open_time));
        // a row with times shows them, whichever row its view was measured for before
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, lv.getChildAt(i).findViewById(R.id.open_time).getVisibility());
        }
        assertEquals(View.INVISIBLE, lv.getChildAt(3).findViewById(R.id.open_time).getVisibility());

        // Drains anything already started so the following reads see only what the clicks open.
        next();
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(open.getComponent().getClassName().endsWith("ClassCameraDetailActivity"));
        // The row click passes the whole d2 camera, serialized, to the detail screen.
        assertEquals("d2", ((ClassCamera) open.getSerializableExtra("selected_classcamera")).getDeviceID());
        // Row 2 is d1, so its open-time button opens that screen with d1's deviceId.
        lv.getChildAt(2).findViewById(R.id.tv_check_time).performClick();
        open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(open.getComponent().getClassName().endsWith("ClassCameraOpenTimeActivity_"));
        assertEquals("d1", open.getStringExtra("deviceId"));

        // Buttons and expected screens pair by index; the names are relative to the app's package.
        int[] buttons = {R.id.tv_liveplay, R.id.tv_baby_trend, R.id.tv_garden_notify, R.id.tv_class_photo_album,
                R.id.tv_curriculum, R.id.tv_homework};
        String[] screens = {"InteractCameraActivity", "CampusDynamicActivity2", "CampusNotifyActivity", "PhotoClassActivity_",
                "CurriculumActivity", "HomeworkActivity_"};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            Screen.settle(50); // ButterKnife takes clicks again after a post
            assertEquals(".ui.campus." + screens[i], next());
        }

        // an error answer: the cameras go and the no-camera view shows
        java.nio.file.Files.write(new java.io.File(Fixture.dir(), "functions.json").toPath(), "{}".getBytes());
        pull(a);
        Screen.runUntil(() -> a.findViewById(R.id.ll_no_camera).getVisibility() == View.VISIBLE, 30000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_camera).getVisibility());
        // an expired answer logs out
        Fixture.function("getLiveList", "{__error:{code:809,error:'expired'}}");
        pull(a);
        Screen.runUntil(() -> Screen.current instanceof LoginActivity_, 30000);
        assertEquals(LoginActivity_.class, Screen.current.getClass());
        assertEquals("授权超时，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noStoredTeacherLogsOut() {
        Activity a = Fixture.login();
        // Both the stored teacher and the in-memory copy are cleared, so the main screen finds no
        // teacher anywhere.
        com.torrevan.joycampus.common.util.SPUtil.getInstance(a).put("teacherInfo", "");
        com.torrevan.joycampus.teacher.GlobalParam.mTeacherInfo = null;
        Screen.start(new Intent(a, com.torrevan.joycampus.teacher.ui.MainActivity2.class));
        Screen.runUntil(() -> Screen.current instanceof LoginActivity_, 10000);
        assertEquals(LoginActivity_.class, Screen.current.getClass());
        assertEquals("程序异常，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** Pulls the list down; a pull while the last refresh's header is still closing is ignored, so it pulls until one starts. */
    static void pull(Activity a) {
        PtrFrameLayout frame = a.findViewById(R.id.rotate_header_list_view_frame);
        // Waits out any refresh still running before asking for a new one.
        Screen.runUntil(() -> !frame.isRefreshing(), 30000);
        Screen.runUntil(() -> {
            // Each pass of the condition calls autoRefresh again and succeeds once the frame
            // reports a refresh, giving up after 30 s.
            frame.autoRefresh();
            return frame.isRefreshing();
        }, 30000);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
