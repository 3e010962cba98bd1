/*
 * Sends notice pushes as broadcasts with JSON under the "com.avos.avoscloud.Data" extra, and
 * checks what the receiver does with them. A kept notice posts notification 100, which opens
 * MainActivity2. It is also stored unread in preferences under the logged-in role r1, raises r1's
 * unread counter and last timestamp, and posts an ArticleMsgRefreshTeacherEvent. setUp logs in as
 * r1 and adds a second role, r2, so r2's notices come from another teacher. It also clears the
 * shared in-memory notice list. The second test covers what is dropped and what the receive_msg
 * switch turns off.
 */
package com.torrevan.joycampus.teacher.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torrevan.joycampus.teacher.Fixture;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.event.base_other_event.base_empty_event.ArticleMsgRefreshTeacherEvent;
import com.torrevan.joycampus.teacher.ui.MainActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A school or class notice arriving as the push broadcast TeacherNoticeMsgReceiver is declared for. */
@RunWith(RobolectricTestRunner.class)
public class NoticePushTest {
    private Application app;
    private NotificationManager nm;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        sp = app.getSharedPreferences("joycampus", Context.MODE_PRIVATE);
        // The static list outlives each test. Clearing it stops notices stored by an earlier test
        // from counting here.
        GlobalParam.teacherArticleMsgList.clear();
        Fixture.login();
        Fixture.put("TeacherRole", "[{objectId:'r1',userID:'u1',nickname:'张老师',isLock:0},"
                + "{objectId:'r2',userID:'u2',nickname:'李老师',isLock:0}]");
        // The app goes to the background: its process is no longer in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
    }

    /**
     * Every push waits 500 ms so the receiver's work has finished before the assertions read
     * preferences or notifications.
     */
    private void push(String action, String json) {
        app.sendBroadcast(new Intent(action).putExtra("com.avos.avoscloud.Data", json));
        Screen.settle(500);
    }

    /** Notes the unread count each refresh event finds. */
    public static class Refreshes {
        final List<Integer> unread = new ArrayList<>();
        SharedPreferences sp;

        public void onEvent(ArticleMsgRefreshTeacherEvent event) {
            unread.add(sp.getInt("r1_UNREAD_MSG_NUM", 0));
        }
    }

    @Test
    public void noticeOfAnotherTeacherIsStoredUnreadAndNotified() {
        Refreshes refreshes = new Refreshes();
        refreshes.sp = sp;
        EventBus.getDefault().register(refreshes);
        // Role r2 resolves to the nickname given in the TeacherRole fixture, and that nickname is
        // stored as the author.
        push("com.torrevan.joycampus.SCHOOL_NOTICE", "{authorRoleId:'r2',time:'1767225600000',noticeType:1,"
                + "articleId:'a1',title:'开会',desc:'周五下午三点开会'}");

        Notification n = shadowOf(nm).getNotification(100);
        assertEquals("开会", shadowOf(n).getContentTitle().toString());
        assertEquals("周五下午三点开会", shadowOf(n).getContentText().toString());
        // For a school notice the ticker is built from the school's name. For class notices,
        // below, it is built from the matching class's name.
        assertEquals("阳光学校的通知", n.tickerText.toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity2.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("is_jump_from_msg_notification", false));
        assertEquals(1, open.getIntExtra("to_fragment_position", 0));

        String stored = sp.getString("ArticleMsgData_r1", "");
        assertTrue(stored, stored.contains("\"author\":\"李老师\"") && stored.contains("\"unread\":true"));
        assertEquals(1, sp.getInt("r1_UNREAD_MSG_NUM", 0));
        // The last timestamp is the notice time plus 1000 ms: 1767225600000 becomes 1767225601000.
        assertEquals(1767225601000L, sp.getLong("r1_MSG_LAST_TIMESTAMP", 0));

        // The teacher's class c1 is second in the target list, so any listed class the teacher
        // belongs to is enough.
        push("com.torrevan.joycampus.JOYCLASS_NOTICE", "{authorRoleId:'r2',time:'1767225700000',noticeType:1,"
                + "joyclassId:['c2','c1'],articleId:'a2',title:'家长会',desc:'周六'}");
        assertEquals("大一班的通知", shadowOf(nm).getNotification(100).tickerText.toString());
        assertEquals(2, sp.getInt("r1_UNREAD_MSG_NUM", 0));

        // a class target carrying the class channel's "002" prefix
        nm.cancelAll();
        push("com.torrevan.joycampus.JOYCLASS_NOTICE", "{authorRoleId:'r2',time:'1767225800000',noticeType:1,"
                + "joyclassId:['002c1'],articleId:'a3',title:'运动会',desc:'周日'}");
        assertEquals("大一班的通知", shadowOf(nm).getNotification(100).tickerText.toString());
        assertEquals(3, sp.getInt("r1_UNREAD_MSG_NUM", 0));
        // each refresh finds its notice already stored
        assertEquals("[1, 2, 3]", refreshes.unread.toString());
        EventBus.getDefault().unregister(refreshes);
    }

    @Test
    public void ownTypeTwoAndOtherClassNoticesAreDroppedAndTheSwitchSilences() {
        // A notice by r1 (the teacher's own), a notice of type 2, and a class notice for c2 only
        // are all dropped. None of them is notified, stored or counted.
        push("com.torrevan.joycampus.SCHOOL_NOTICE", "{authorRoleId:'r1',time:'1',noticeType:1,articleId:'a1',title:'t'}");
        push("com.torrevan.joycampus.SCHOOL_NOTICE", "{authorRoleId:'r2',time:'2',noticeType:2,articleId:'a2',title:'t'}");
        push("com.torrevan.joycampus.JOYCLASS_NOTICE", "{authorRoleId:'r2',time:'3',noticeType:1,joyclassId:['c2'],"
                + "articleId:'a3',title:'t'}");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertFalse(sp.contains("ArticleMsgData_r1"));
        assertFalse(sp.contains("r1_UNREAD_MSG_NUM"));

        // With receive_msg off, no notification is posted, but the notice is still stored and
        // counted as unread.
        sp.edit().putBoolean("receive_msg", false).commit();
        push("com.torrevan.joycampus.SCHOOL_NOTICE", "{authorRoleId:'r2',time:'4',noticeType:1,articleId:'a4',title:'t'}");
        assertNull(shadowOf(nm).getNotification(100));
        assertEquals(1, sp.getInt("r1_UNREAD_MSG_NUM", 0));
    }
}
