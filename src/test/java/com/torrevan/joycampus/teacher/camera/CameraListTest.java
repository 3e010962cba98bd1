/*
 * End-to-end Robolectric tests of the teacher app's camera screens. Each test logs in through
 * Fixture, rewrites LeanCloud class files and cloud function answers before the action that reads
 * them, and drives the screens with clicks, seek bar drags and sensor events while Screen lets app
 * time pass. camerasFromTheCampusTab follows one long path from the camera list through the detail
 * player, open times and my-videos screens to the error and expired-session answers. The other two
 * tests build the detail and my-videos activities directly to check empty, missing-address and
 * teardown cases.
 */
package com.torrevan.joycampus.teacher.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.view.timeline.TLView;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.prepare.LoginActivity_;
import com.torrevan.joycampus.teacher.ui.campus.ClassCameraDetailActivity;
import com.torrevan.joycampus.teacher.ui.campus.ClassCameraOpenTimeActivity_;
import com.torrevan.joycampus.teacher.ui.campus.InteractCameraActivity;
import com.torrevan.joycampus.teacher.ui.campus.PlayMyVideoActivity;

import org.joda.time.DateTime;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;

/** The camera jobs run from the app's start: list, switch, watch, recordings, controls, open times, my videos. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    static String text(Activity a) {
        return Screen.text(a.getWindow().getDecorView());
    }

    static String rowText(ListView lv, int i) {
        // Asks the adapter for a new row view instead of reading a child on screen, so rows
        // outside the visible area can be read too; i must be below getCount().
        View v = lv.getAdapter().getView(i, null, lv);
        return Screen.text(v);
    }

    /** The drawable resource an ImageView shows. */
    static int icon(Activity a, int id) {
        // getCreatedFromResId gives the resource id Robolectric recorded when the drawable was
        // loaded; the id must name an ImageView.
        return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void camerasFromTheCampusTab() throws Exception {
        Activity main = Fixture.login();
        // Seconds since the epoch, the unit the cloud answers below use; the open window runs from
        // 10 minutes ago to an hour from now, so it covers the present.
        long now = System.currentTimeMillis() / 1000;
        // a Monday 07:55 (arrival) and Tuesday 16:30 (leaving) recording, in local time
        long mon = new DateTime(2026, 1, 5, 7, 55).getMillis() / 1000;
        long tue = new DateTime(2026, 1, 6, 16, 30).getMillis() / 1000;
        // values '1' grants teacher r1 the camera right on c1; the same row with values '0' later
        // makes the toggle refuse.
        Fixture.put("RoleAuth", "[{objectId:'ra1',roleId:'r1',roleType:2,schoolId:'s1',classId:'c1',manageId:'c1',values:'1'}]");
        Fixture.put("Camera", "[{objectId:'d1',onoff:true}]");
        // One camera, d1 of class c1, switched on, with its open window around now; the row shows
        // the window start as HH:mm.
        Fixture.function("getLiveList", "[{className:'大一班',deviceID:'d1',status:2,desc:'大一班',onoff:true,isPublic:false,classID:'c1',"
                + "nextOpenTime:{beginTime:" + (now - 600) + ",endTime:" + (now + 3600) + "}}]");
        Fixture.function("checkOpenAuth", "1");
        main.findViewById(R.id.tv_liveplay).performClick();
        Activity a = Screen.run(2000);
        assertEquals(InteractCameraActivity.class, a.getClass());
        // The pull-to-refresh wrapper holds the real ListView, which carries the adapter and rows.
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_cameras)).getRefreshableView();
        assertEquals(1, lv.getAdapter().getCount());
        String row = rowText(lv, 0);
        assertTrue(row, row.contains("直播中：" + new DateTime((now - 600) * 1000).toString("HH:mm")));

        // switching off is stored and the list reloads; switching on outside the open time and without the right are refused
        Fixture.function("getLiveList", "[{className:'大一班',deviceID:'d1',status:2,desc:'大一班',onoff:false,isPublic:false,classID:'c1',"
                + "nextOpenTime:{beginTime:" + (now - 600) + ",endTime:" + (now + 3600) + "}}]");
        // The stored answer is changed before the tap, so the reload the toggle triggers sees the
        // camera off; the wait watches GlobalParams.mCameras, which that reload refills.
        lv.getChildAt(0).findViewById(R.id.toggle_btn).performClick();
        Screen.runUntil(() -> !GlobalParams.mCameras.isEmpty() && !GlobalParams.mCameras.get(0).isOnoff(), 30000);
        // The toggle also writes the Camera row, so the store file now holds onoff false.
        assertTrue(Fixture.read(new File(Fixture.dir(), "Camera.json")).contains("\"onoff\":false"));
        Screen.settle(300);
        // Switching back on is refused with a toast, and the stored row stays off.
        lv.getChildAt(0).findViewById(R.id.toggle_btn).performClick();
        Screen.runUntil(() -> "非公开时间不允许打开".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertEquals("非公开时间不允许打开", ShadowToast.getTextOfLatestToast());
        assertTrue(Fixture.read(new File(Fixture.dir(), "Camera.json")).contains("\"onoff\":false"));
        // With values '0' the same tap is refused for lack of the right, and afterwards the toggle
        // on that row is INVISIBLE.
        Fixture.put("RoleAuth", "[{objectId:'ra1',roleId:'r1',roleType:2,schoolId:'s1',classId:'c1',manageId:'c1',values:'0'}]");
        Screen.settle(300);
        lv.getChildAt(0).findViewById(R.id.toggle_btn).performClick();
        Screen.runUntil(() -> "您没有权限开关摄像头!".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertEquals("您没有权限开关摄像头!", ShadowToast.getTextOfLatestToast());
        Screen.settle(300);
        assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.toggle_btn).getVisibility());
        // Kept to refresh the list at the end, after the detail screens were opened on top of it.
        Activity list = a;

        // watch it live, with its recordings newest first under day headers
        Fixture.function("checkUserLoginAuth", "0");
        // The live answer gives a play address and the same open window; the detail title is built
        // from it as start--end in HH:mm.
        Fixture.function("getLivePlayV2", "{rtmp:'rtmp://camera.invalid/live/d1',openTime:{beginTime:" + (now - 600) + ",endTime:" + (now + 3600) + "},leftTime:3600}");
        // Two earlier periods of 600 s, both mode 1; the later one must come first under its
        // weekday and date header.
        Fixture.function("getDeviceOpenedTime", "[{beginTime:" + mon + ",endTime:" + (mon + 600) + ",mode:1},{beginTime:" + tue + ",endTime:" + (tue + 600) + ",mode:1}]");
        File m3u8 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.m3u8");
        // A local HLS playlist with one 300-second segment that getVideoHlsvod points at by file
        // URL, so a recording shows a length of 05:00.
        Files.write(m3u8.toPath(), "#EXTM3U\n#EXTINF:300,\na.ts\n#EXT-X-ENDLIST\n".getBytes());
        // Two 300 s pieces of the later period, listed later piece first; playback is expected to
        // take them in time order.
        Fixture.function("getOpenCourseVideo", "[[" + (tue + 300) + "," + (tue + 600) + "],[" + tue + "," + (tue + 300) + "]]");
        Fixture.function("getVideoHlsvod", "{src:'file://" + m3u8.getAbsolutePath() + "'}");
        // The detail screen reads the accelerometer, so one is registered with the shadow sensor
        // manager before it opens; the tilt checks below feed it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        a = Screen.run(3000);
        assertEquals(ClassCameraDetailActivity.class, a.getClass());
        TextView title = a.findViewById(R.id.tv_title_name);
        System.out.println("DETAIL:\n" + text(a));
        assertEquals("直播中：" + new DateTime((now - 600) * 1000).toString("HH:mm") + "--" + new DateTime((now + 3600) * 1000).toString("HH:mm"), title.getText().toString());
        Screen.png(a, new File("/tmp/cam-detail.png"));

        // the recordings come newest first; a tap plays its pieces in time order
        StickyListHeadersListView rec = a.findViewById(R.id.lv_rec_course);
        // Rows are maps from the cloud answer; beginTime is compared as text so a Long or an
        // Integer value both match.
        assertEquals(String.valueOf(tue), String.valueOf(((java.util.Map<?, ?>) rec.getItemAtPosition(0)).get("beginTime")));
        assertTrue(text(a).contains("周二  2026-01-06"));
        // Clicks through the wrapped list that the sticky-header view forwards to; position 0 is
        // the newest period.
        rec.getWrappedList().performItemClick(null, 0, 0);
        Screen.run(1500);
        // The title switches to the recording's weekday, month-day and start--end, the 600 s
        // period running 16:30 to 16:40.
        assertEquals("录像播放：周二(01-06)  16:30--16:40", title.getText().toString());
        assertEquals("05:00", ((TextView) a.findViewById(R.id.tv_countTime)).getText().toString());

        // full screen and back to portrait
        a.findViewById(R.id.iv_fullscreen).performClick();
        // 0 and 1 are the landscape and portrait ActivityInfo constants; the button toggles
        // between them.
        assertEquals(0, a.getRequestedOrientation());
        Screen.settle(300);
        a.findViewById(R.id.iv_fullscreen).performClick();
        assertEquals(1, a.getRequestedOrientation());

        // while the recording plays, a tap on the player shows the control bar; it hides 5 s later
        java.lang.reflect.Field ctrl = ClassCameraDetailActivity.class.getDeclaredField("mPlayerCtrl");
        ctrl.setAccessible(true);
        LivePlayerControl player = (LivePlayerControl) ctrl.get(a);
        // The player is private, so reflection reads it to wait until playback has really started;
        // 5.5 s later the bar shown at start has hidden.
        Screen.runUntil(player::isPlaying, 30000);
        Screen.settle(5500);
        View bar = a.findViewById(R.id.rl_control_bar);
        assertEquals(View.GONE, bar.getVisibility());
        // Shown by the tap, still there at 4 s and gone by 5.5 s, which pins the hide delay
        // between the two.
        a.findViewById(R.id.videoviewholder).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        Screen.settle(4000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Screen.settle(1500);
        assertEquals(View.GONE, bar.getVisibility());

        // play/pause pauses the recording and resumes it, with its icon
        a.findViewById(R.id.iv_play).performClick();
        assertEquals("暂停", ShadowToast.getTextOfLatestToast());
        // The pause tap stops the player, toasts and swaps in the play icon; the next tap reverses
        // all three.
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play_play_style, icon(a, R.id.iv_play));
        Screen.settle(300);
        a.findViewById(R.id.iv_play).performClick();
        assertEquals("播放", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.play_pause_style, icon(a, R.id.iv_play));

        // dragging the seek bar to 1:00 moves the recording there; the time shown follows it
        android.widget.SeekBar seek = a.findViewById(R.id.progress);
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // The listener calls bracket setProgress as a finger drag would; progress is in seconds
        // here, so 60 must read 01:0x after a second of play.
        seek.setProgress(60);
        drag.onStopTrackingTouch(seek);
        Screen.settle(1100);
        String at = ((TextView) a.findViewById(R.id.tv_leftTime)).getText().toString();
        assertTrue(at, at.startsWith("01:0"));
        // past 100 s the time shown still follows it
        drag.onStartTrackingTouch(seek);
        // 150 s must read 02:3x, so minutes roll over correctly past 100 s.
        seek.setProgress(150);
        drag.onStopTrackingTouch(seek);
        Screen.settle(1100);
        at = ((TextView) a.findViewById(R.id.tv_leftTime)).getText().toString();
        assertTrue(at, at.startsWith("02:3"));
        // and back to 0:30 it follows it too
        drag.onStartTrackingTouch(seek);
        seek.setProgress(30);
        drag.onStopTrackingTouch(seek);
        Screen.settle(1100);
        at = ((TextView) a.findViewById(R.id.tv_leftTime)).getText().toString();
        assertTrue(at, at.startsWith("00:3"));

        // mute: from the silent start a tap gives 7, the volume keys step it, a tap mutes, the next restores it
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // The music stream starts at 0, so the first tap has no earlier level to restore and sets
        // 7.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Screen.settle(300);
        a.findViewById(R.id.iv_voice).performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.play_mute_style, icon(a, R.id.iv_voice));
        // Each volume key is consumed by the activity and steps the music stream by one: 7, two
        // downs to 5, one up to 6.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Screen.settle(300);
        // The tap remembers 6 and mutes to 0, the next tap restores 6, and the icon flips each
        // time.
        a.findViewById(R.id.iv_voice).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.play_no_mute_style, icon(a, R.id.iv_voice));
        Screen.settle(300);
        a.findViewById(R.id.iv_voice).performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.play_mute_style, icon(a, R.id.iv_voice));

        // the accelerometer turns the screen a second later; the button's portrait holds until the phone is upright
        float[][] tilts = {{9.8f, 0, 0}, {0, 9.8f, 0}, {9.8f, 0, 0}, {-9.8f, 0, 0}, {0, 9.8f, 0}};
        int[] wanted = {1, 1, 0, 8, 1};
        for (int i = 0; i < tilts.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(tilts[i]).build());
            Screen.settle(1100);
            assertEquals("tilt " + i, wanted[i], a.getRequestedOrientation());
        }

        // the open times of next week, one row per day that has slots
        Fixture.function("getNextWeekOpenTime", "[[{beginTime:" + tue + ",endTime:" + (tue + 600) + "}],[]]");
        Screen.settle(300);
        a.findViewById(R.id.tv_opentime).performClick();
        Activity o = Screen.run(2000);
        assertEquals(ClassCameraOpenTimeActivity_.class, o.getClass());
        System.out.println("OPEN:\n" + text(o));
        assertTrue(text(o).contains("16:30--16:40"));
        // none next week: the empty list says so
        Fixture.function("getNextWeekOpenTime", "[]");
        // A second open-time screen opens on top instead of reusing the first, so the empty answer
        // is read fresh.
        a.findViewById(R.id.tv_opentime).performClick();
        Activity none = Screen.run(2000);
        assertTrue(none != o && none instanceof ClassCameraOpenTimeActivity_);
        ListView days = none.findViewById(R.id.open_time_lv);
        // The adapter is set only when the answer arrives, so wait for it before counting rows.
        Screen.runUntil(() -> days.getAdapter() != null, 30000);
        assertEquals(0, days.getAdapter().getCount());
        assertTrue(text(none), text(none).contains("此课程还没有计划"));

        // my videos of the camera by day
        Files.write(m3u8.toPath(), "#EXTM3U\n#EXTINF:3,\na.ts\n#EXT-X-ENDLIST\n".getBytes());
        // The playlist now holds one 3-second segment so each clip ends quickly and the whole day
        // plays within the wait below; the thumbnail URL names a file the test never creates.
        Fixture.function("getVideoThumbnail", "[{url:'file:///nothing.jpg'}]");
        ClassCamera cam = new ClassCamera();
        cam.setDeviceID("d1");
        cam.setDesc("大一班");
        // Started straight from an intent with the camera in the classCamera extra, not through a
        // click.
        Screen.start(new Intent(o, PlayMyVideoActivity.class).putExtra("classCamera", cam));
        Activity v = Screen.run(3000);
        System.out.println("MYVIDEO:\n" + text(v));
        Screen.png(v, new File("/tmp/cam-myvideo.png"));
        ViewPager pager = v.findViewById(R.id.viewpager);
        // The pager opens on page 6, and the day's clip list lives in that page's fragment view.
        assertEquals(6, pager.getCurrentItem());
        ListView clips = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(6).getView().findViewById(R.id.lv_view_video);
        Screen.runUntil(() -> clips.getAdapter() != null, 30000);
        // Two clips from getOpenCourseVideo; the first row shows the later period's start as date
        // and time.
        assertEquals(2, clips.getAdapter().getCount());
        assertTrue(rowText(clips, 0).contains(new DateTime(tue * 1000).toString("yyyy-MM-dd HH:mm:ss")));
        // the first clip plays, its end moves to the next, and the last one's end closes the day
        Screen.runUntil(() -> "录像已播完".equals(ShadowToast.getTextOfLatestToast()), 60000);
        assertEquals("录像已播完", ShadowToast.getTextOfLatestToast());
        // a tapped clip plays from its start, shown under the timeline's cursor
        clips.performItemClick(null, 1, 1);
        Screen.settle(100);
        long cursor = ((TLView) v.findViewById(R.id.tl_timeline_view)).getCurrentTimestamp();
        assertTrue(cursor + " vs " + (tue + 300) * 1000, Math.abs(cursor - (tue + 300) * 1000) < 5000);

        // back on the list, my videos and the first camera screen are left (else they play on, and the camera screen hears the next
        // one's lookups); a closed camera plays its newest recording and says why
        Instrumentation back = ShadowInstrumentation.getInstrumentation();
        for (Activity left : new Activity[] {v, a}) {
            // Drives each lifecycle call directly; Screen.current is not changed by it.
            back.callActivityOnPause(left);
            back.callActivityOnStop(left);
            back.callActivityOnDestroy(left);
        }
        String closed = "非开放时段，无法观看直播，为您播放最近一期到课离课录像";
        // A code 10000 error from the live call makes the detail screen fall back to the newest
        // recording with a toast.
        Fixture.function("getLivePlayV2", "{__error:{code:10000,error:'10000'}}");
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Screen.runUntil(() -> closed.equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertEquals(closed, ShadowToast.getTextOfLatestToast());

        // an error answer says so; an expired one logs out
        Fixture.function("getLiveList", "{__error:{code:500,error:'server'}}");
        ((PullToRefreshListView) list.findViewById(R.id.lv_cameras)).doPullRefreshing(true, 0);
        Screen.runUntil(() -> "没有获取到班级摄像头".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertEquals("没有获取到班级摄像头", ShadowToast.getTextOfLatestToast());
        // Code 809 must send the app back to LoginActivity_ with a toast.
        Fixture.function("getLiveList", "{__error:{code:809,error:'expired'}}");
        ((PullToRefreshListView) list.findViewById(R.id.lv_cameras)).doPullRefreshing(true, 0);
        Screen.runUntil(() -> Screen.current instanceof LoginActivity_, 30000);
        assertEquals(LoginActivity_.class, Screen.current.getClass());
        assertEquals("授权超时，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingListEdges() throws Exception {
        Fixture.login();
        long now = System.currentTimeMillis() / 1000;
        long mon = new DateTime(2026, 1, 5, 7, 55).getMillis() / 1000;
        Fixture.function("checkUserLoginAuth", "0");
        // closed now: the newest recording plays; back-to-back periods and one without a start
        Fixture.function("getLivePlayV2", "{__error:{code:10000,error:'10000'}}");
        // Three periods: two back to back, the second starting where the first ends, and one
        // without beginTime; the list keeps two rows, newest first at mon + 600.
        Fixture.function("getDeviceOpenedTime", "[{beginTime:" + mon + ",endTime:" + (mon + 600) + ",mode:1},{beginTime:" + (mon + 600)
                + ",endTime:" + (mon + 1200) + ",mode:1},{endTime:" + (mon + 1800) + ",mode:1}]");
        // Pieces of the second period; getVideoHlsvod fails, so none of them can be played.
        Fixture.function("getOpenCourseVideo", "[[" + (mon + 600) + "," + (mon + 900) + "],[" + (mon + 900) + "," + (mon + 1200) + "]]");
        Fixture.function("getVideoHlsvod", "{__error:{code:1,error:'no address'}}");
        ClassCamera cam = new ClassCamera();
        cam.setDeviceID("d1");
        cam.setDesc("大一班");
        // This screen takes the camera under selected_classcamera, unlike the my-videos screen's
        // classCamera.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassCameraDetailActivity.class).putExtra("selected_classcamera", cam);
        // Built directly rather than through Screen, so Screen.current is untouched and this
        // controller drives the teardown.
        ActivityController<ClassCameraDetailActivity> ca = Robolectric.buildActivity(ClassCameraDetailActivity.class, intent).setup();
        Activity a = ca.get();
        StickyListHeadersListView rec = a.findViewById(R.id.lv_rec_course);
        Screen.runUntil(() -> rec.getAdapter() != null, 30000);
        assertEquals(2, rec.getAdapter().getCount());
        assertEquals(String.valueOf(mon + 600), String.valueOf(((java.util.Map<?, ?>) rec.getItemAtPosition(0)).get("beginTime")));
        // its pieces have no address: the error panel shows instead of a spinner
        Screen.runUntil(() -> a.findViewById(R.id.rl_error_info).getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_error_info).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pb_refresh).getVisibility());

        // Ended before the next answers are set, so only the second screen acts on them.
        ca.pause().stop().destroy();

        // no live address while the newest period is live: it is tried as live once more, not again and again
        Fixture.function("getLivePlayV2", "{rtmp:'',openTime:{beginTime:" + (now - 600) + ",endTime:" + (now + 3600) + "},leftTime:3600}");
        // The newest period, mode 0, spans now while the live answer has an empty rtmp; the second
        // screen must end on the error panel rather than retry without end.
        Fixture.function("getDeviceOpenedTime", "[{beginTime:" + (now - 600) + ",endTime:" + (now + 3600) + ",mode:0},{beginTime:" + mon + ",endTime:" + (mon + 600) + ",mode:1}]");
        Activity b = Robolectric.buildActivity(ClassCameraDetailActivity.class, intent).setup().get();
        Screen.runUntil(() -> b.findViewById(R.id.rl_error_info).getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.VISIBLE, b.findViewById(R.id.rl_error_info).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.pb_refresh).getVisibility());
    }

    /** Heard on the event bus's background thread after the events posted before it. */
    public static class Loaded {
        /**
         * volatile because the bus sets it on its background thread while the test thread polls
         * it.
         */
        volatile boolean done;

        /**
         * EventBus finds this handler by its onEventBackgroundThread name and event type; the
         * event posted is this same object.
         */
        public void onEventBackgroundThread(Loaded event) {
            done = true;
        }
    }

    @Test
    public void myVideosEdges() throws Exception {
        Fixture.login();
        long tue = new DateTime(2026, 1, 6, 16, 30).getMillis() / 1000;
        // without a camera the screen closes
        ActivityController<PlayMyVideoActivity> none = Robolectric.buildActivity(PlayMyVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayMyVideoActivity.class)).create();
        // Without the classCamera extra the screen finishes during create.
        assertTrue(none.get().isFinishing());
        none.destroy();

        Fixture.function("checkUserLoginAuth", "0");
        Fixture.function("getVideoThumbnail", "[{url:'file:///nothing.jpg'}]");
        Fixture.function("getOpenCourseVideo", "[[" + tue + "," + (tue + 300) + "],[" + (tue + 300) + "," + (tue + 600) + "]]");
        Fixture.function("getVideoHlsvod", "{__error:{code:1,error:'no address'}}");
        ClassCamera cam = new ClassCamera();
        cam.setDeviceID("d1");
        cam.setDesc("大一班");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayMyVideoActivity.class).putExtra("classCamera", cam);
        // the clip's address can't be had: the error page shows, not the spinner
        ActivityController<PlayMyVideoActivity> cv = Robolectric.buildActivity(PlayMyVideoActivity.class, intent).setup();
        Activity v = cv.get();
        Screen.runUntil(() -> v.findViewById(R.id.rl_error_info).getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_error_info).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ll_pb_refresh).getVisibility());
        // the screen loads the day twice (page selected, then resume): both plays answer before the answer changes
        Loaded loaded = new Loaded();
        EventBus.getDefault().register(loaded);
        // The marker joins the same background queue as the screen's earlier loads, so once it is
        // heard both loads have answered with the failing address; the error page must still show
        // after that.
        EventBus.getDefault().post(loaded);
        Screen.runUntil(() -> loaded.done, 15000);
        Screen.settle(1000);
        EventBus.getDefault().unregister(loaded);
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_error_info).getVisibility());

        // a tap on the timeline after the last clip plays nothing
        File m3u8 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.m3u8");
        Files.write(m3u8.toPath(), "#EXTM3U\n#EXTINF:30,\na.ts\n#EXT-X-ENDLIST\n".getBytes());
        Fixture.function("getVideoHlsvod", "{src:'file://" + m3u8.getAbsolutePath() + "'}");
        TLView tl = v.findViewById(R.id.tl_timeline_view);
        java.lang.reflect.Field lf = TLView.class.getDeclaredField("mOnTLViewListener");
        lf.setAccessible(true);
        ((com.torrevan.joycampus.common.view.timeline.OnTLViewListener) lf.get(tl)).loadVideo((tue + 900) * 1000);
        Screen.settle(3000);
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_error_info).getVisibility());
        java.lang.reflect.Field ctrl = PlayMyVideoActivity.class.getDeclaredField("mPlayerCtrl");
        ctrl.setAccessible(true);
        // Only the error page shows and the player stays stopped, though the playlist now exists.
        assertFalse(((LivePlayerControl) ctrl.get(v)).isPlaying());
        cv.pause().stop().destroy();

        // left while the clip is still opening: once it is ready the timeline tick stops with the screen
        ActivityController<PlayMyVideoActivity> c = Robolectric.buildActivity(PlayMyVideoActivity.class, intent).setup();
        java.lang.reflect.Field status = PlayMyVideoActivity.class.getDeclaredField("mPlayerStatus");
        status.setAccessible(true);
        Screen.runUntil(() -> {
            try {
                // The status is compared as text so the test does not depend on its type.
                return "PLAYER_PREPARING".equals(String.valueOf(status.get(c.get())));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 15000);
        // Pause while preparing, then a second of app time lets the player become ready after the
        // screen has gone.
        c.pause();
        Screen.settle(1000);
        c.stop().destroy();
        java.lang.reflect.Field uh = PlayMyVideoActivity.class.getDeclaredField("mUIHandler");
        uh.setAccessible(true);
        java.lang.reflect.Field tick = PlayMyVideoActivity.class.getDeclaredField("mTlViewMoveRunnable");
        tick.setAccessible(true);
        // After destroy no timeline tick may still be queued on the screen's UI handler.
        assertFalse(((android.os.Handler) uh.get(c.get())).hasCallbacks((Runnable) tick.get(c.get())));
    }
}
