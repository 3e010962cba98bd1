/*
 * Starts the class detail screen on fixture babies, Camauth windows, orders and parents, and reads
 * each row's paid flag to check the off-line and on-line pay rules. The helper paid puts a teacher
 * of the chosen mode in GlobalParam before each fresh screen, so both calls share the fixtures but
 * not the mode. The first test then opens the parent screen from two rows, using Screen.current to
 * notice the new screen, once with data and once after getServerTime fails. The second test holds
 * the store's class lock while the screen is created and destroyed.
 */
package com.torrevan.joycampus.teacher.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.torrevan.joycampus.common.bean.clazz.ClassInfo;
import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.bean.clasz.StudentInfo;
import com.torrevan.joycampus.teacher.bean.user.TeacherInfo;
import com.torrevan.joycampus.teacher.ui.own.MyClassDetailActivity;
import com.torrevan.joycampus.teacher.ui.own.MyClassDetailParentInfoActivity;
import com.torrevan.joycampus.teacher.utils.PromptManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.TreeMap;

/** The paid / unpaid decision of a class's students, in off-line and on-line pay mode, and a student's parents. */
@RunWith(RobolectricTestRunner.class)
public class ClassPayTest {
    /**
     * Seconds, the unit the Camauth start and end times use; getServerTime is answered with NOW *
     * 1000, in milliseconds.
     */
    private static final long NOW = 1767225600L; // server time, seconds

    /**
     * Builds one always-unlocked Camauth record in the fixture's loose JSON (bare keys, single
     * quotes). An own purchase passes the baby id as parentId, and a parent's purchase passes that
     * parent's id.
     */
    private static String camauth(String id, String baby, String parent, long start, long end) {
        return "{objectId:'" + id + "',babyId:'" + baby + "',parentId:'" + parent + "',startTime:" + start
                + ",endTime:" + end + ",isLock:0}";
    }

    /** Opens the class screen as MyClassActivity does and returns name → paid. */
    private static TreeMap<String, Boolean> paid(boolean offLine) {
        // freeTime 100 is the same length as the 100-second a5 window. The pay mode is set
        // globally before the screen starts.
        TeacherInfo t = new TeacherInfo();
        t.setFreeTime(100);
        t.setIsOffLinePay(offLine);
        GlobalParam.mTeacherInfo = t;
        ClassInfo c = new ClassInfo();
        c.setClassID("c1");
        c.setClassName("大一班");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyClassDetailActivity.class);
        i.putExtra("classInfo", c);
        Activity a = Screen.start(i);
        StickyListHeadersListView lv = (StickyListHeadersListView) a.findViewById(R.id.lv_my_class_detail);
        // Seven babies are stored but b7 is locked, so a full list has six rows. Waiting for
        // exactly six, not just a non-null adapter, keeps the map from being read half loaded.
        Screen.runUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 6, 20000);
        // A TreeMap orders rows by name, and the names start with 1 to 6, so toString gives the
        // fixed order the assertions spell out.
        TreeMap<String, Boolean> m = new TreeMap<>();
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            StudentInfo s = (StudentInfo) lv.getAdapter().getItem(k);
            m.put(s.getName(), s.isPay());
        }
        return m;
    }

    @Test
    public void paidOrUnpaidAsOrdersCamauthAndModeDecide() {
        Fixture.reset();
        Fixture.function("getServerTime", String.valueOf(NOW * 1000));
        // Only b2 has a non-zero activeTime, b6 has neither Camauth nor order, and b7 is locked.
        Fixture.put("Baby", "[{objectId:'b1',name:'1own-order',joyclassId:'c1',isLock:0,activeTime:0},"
                + "{objectId:'b2',name:'2own-no-order',joyclassId:'c1',isLock:0,activeTime:5},"
                + "{objectId:'b3',name:'3parent-order',joyclassId:'c1',isLock:0,activeTime:0},"
                + "{objectId:'b4',name:'4expired',joyclassId:'c1',isLock:0,activeTime:0},"
                + "{objectId:'b5',name:'5free-time-only',joyclassId:'c1',isLock:0,activeTime:0},"
                + "{objectId:'b6',name:'6no-camauth',joyclassId:'c1',isLock:0,mobilePhoneNumber:'13900000006'},"
                + "{objectId:'b7',name:'locked',joyclassId:'c1',isLock:1}]");
        // Windows relative to NOW: a1 to a3 run from 1000 s before to 5000 s after, a4 ended 10 s
        // ago, and a5 starts at NOW and lasts exactly 100 s.
        Fixture.put("Camauth", "[" + camauth("a1", "b1", "b1", NOW - 1000, NOW + 5000) + ","
                + camauth("a2", "b2", "b2", NOW - 1000, NOW + 5000) + ","
                + camauth("a3", "b3", "p1", NOW - 1000, NOW + 5000) + ","
                + camauth("a4", "b4", "b4", NOW - 9000, NOW - 10) + ","
                + camauth("a5", "b5", "b5", NOW, NOW + 100) + "]");
        // Every order has payStatus 2 except o2, which has 1. o3 is placed by parent p1 for b3.
        Fixture.put("Order", "[{objectId:'o1',babyId:'b1',parentId:'b1',payStatus:2},"
                + "{objectId:'o2',babyId:'b2',parentId:'b2',payStatus:1},"
                + "{objectId:'o3',babyId:'b3',parentId:'p1',payStatus:2},"
                + "{objectId:'o4',babyId:'b4',parentId:'b4',payStatus:2},"
                + "{objectId:'o5',babyId:'b5',parentId:'b5',payStatus:2}]");
        Fixture.put("ParentRole", "[{objectId:'p1',nickname:'爸爸',mobilePhoneNumber:'13900000001',isLock:0,activeTime:0}]");
        Fixture.put("BabyRelation", "[{objectId:'br1',babyId:'b3',parentId:'p1',relation:'爸爸',isMaster:true}]");

        // Off-line, b1 and b3 have a status-2 order and a live window and count as paid. b2's
        // order has status 1, b4's window has ended, b5 has only the free-time-sized window, and
        // b6 has nothing.
        assertEquals("{1own-order=true, 2own-no-order=false, 3parent-order=true, 4expired=false, 5free-time-only=false, "
                + "6no-camauth=false}", paid(true).toString());
        String title = Screen.text(Screen.current.findViewById(R.id.topBarView));
        assertTrue(title, title.contains("大一班"));
        String text = Screen.text(Screen.current.getWindow().getDecorView());
        assertTrue(text, text.contains("已付费") && text.contains("未付费"));
        // on-line pay: the own Camauth counts by activeTime alone, a parent without activeTime is left out
        assertEquals("{1own-order=false, 2own-no-order=true, 3parent-order=false, 4expired=false, 5free-time-only=false, "
                + "6no-camauth=false}", paid(false).toString());

        // a student's parents, and a student with none
        StickyListHeadersListView lv = (StickyListHeadersListView) Screen.current.findViewById(R.id.lv_my_class_detail);
        // lv belongs to the screen opened by paid(false), which is still Screen.current.
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            String name = ((StudentInfo) lv.getAdapter().getItem(k)).getName();
            if (name.startsWith("3") || name.startsWith("6")) {
                Activity from = Screen.current;
                lv.getWrappedList().performItemClick(null, k, k);
                Activity p = Screen.runUntil(() -> Screen.current != from, 5000);
                assertEquals(MyClassDetailParentInfoActivity.class, p.getClass());
                Screen.run(2000);
                String t = Screen.text(p.getWindow().getDecorView());
                assertTrue(t, name.startsWith("3") ? t.contains("13900000001") && t.contains("爸爸")
                        : t.contains("无关联的家长信息"));
                // Points Screen.current back at the class screen, so the next matching row is
                // clicked from it and the wait compares against it again.
                Screen.current = from;
            }
        }

        // a query of the parent screen fails: its progress dialog still closes, and it says so
        Fixture.function("getServerTime", "{__error:{code:10000,error:'10000'}}");
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            if (((StudentInfo) lv.getAdapter().getItem(k)).getName().startsWith("3")) {
                Activity from = Screen.current;
                lv.getWrappedList().performItemClick(null, k, k);
                assertEquals(MyClassDetailParentInfoActivity.class, Screen.runUntil(() -> Screen.current != from, 5000).getClass());
                Screen.run(2000);
                assertFalse(PromptManager.getDialog2().isShowing());
                assertEquals("获取家长信息失败，请重试", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void aClassScreenLeftBeforeItsListArrivesShowsNoDialog() throws Exception {
        Fixture.teacher();
        ClassInfo c = new ClassInfo();
        c.setClassID("c1");
        c.setClassName("大一班");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyClassDetailActivity.class);
        i.putExtra("classInfo", c);
        // Clears dialogs recorded by earlier screens, so the final check sees only what this
        // screen shows.
        ShadowDialog.reset();
        // the store answers only after the user has left the screen
        synchronized (Class.forName("com.avos.avoscloud.Store")) {
            ActivityController<MyClassDetailActivity> screen = Robolectric.buildActivity(MyClassDetailActivity.class, i).setup();
            // Gives the screen's load 200 ms to start and reach the lock before the screen is
            // finished.
            Thread.sleep(200);
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        // After the lock is released the pending answer goes on. Settling for 2000 lets it reach
        // the destroyed screen.
        Screen.settle(2000);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
