/*
 * Tests DkLkRemindService's worker, which watches the clock and posts notification 12900 and
 * starts a sound when the time enters a reminder slot. at() fixes the clock the worker reads.
 * reminder() polls the shadow notification manager and cancels each find, so every later poll sees
 * only new posts. sound() reads the service's private player fields by reflection. The tests move
 * the clock step by step, and tearDown destroys any running service and gives the clock back to
 * the system, so the fixed time and the worker don't leak into other tests.
 */
package com.torrevan.joycampus.teacher.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.service.DkLkRemindService;
import com.torrevan.joycampus.teacher.Screen;
import com.torrevan.joycampus.teacher.ui.campus.InteractCameraActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The arrival/leave reminders. The worker reads the time through Joda's DateTime.now(), which Joda's own
 * DateTimeUtils fixes; under Robolectric its 10 s sleeps return at once, so each new time is seen at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DkLkRemindServiceTest {
    private Application app;
    private NotificationManager nm;
    private SharedPreferences sp;
    /**
     * The last notification reminder() found, kept so a test can inspect its content intent.
     */
    private Notification last;
    /**
     * Set by start() and cleared by stop(). tearDown destroys the service only when this is still
     * set.
     */
    private ServiceController<DkLkRemindService> running;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        sp = app.getSharedPreferences("joycampus", Context.MODE_PRIVATE);
        // Seeds the selected id in the "joycampus" preferences before any service is created.
        sp.edit().putString("lastSelectedBabyId", "b1").commit();
        // Every media source reports a 60000 ms duration and no preparation delay. The service's
        // players can therefore prepare and start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        if (running != null) {
            stop();
        }
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** 2026-01-05 is a Monday. */
    private static void at(int day, int hour, int minute) {
        // The millis are built in the default time zone. Joda's clock then stays at this moment
        // until the next call or tearDown.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 1, day, hour, minute).getMillis());
    }

    /** Creates and starts the service as the host does (its worker then runs until the service is destroyed). */
    private DkLkRemindService start() {
        running = Robolectric.buildService(DkLkRemindService.class).create();
        Screen.settle(200);
        return running.startCommand(0, 1).get();
    }

    private void stop() {
        running.destroy();
        running = null;
    }

    /** The reminder's title once it shows (it is then cleared), or null when none shows within the time. */
    private String reminder(long ms) {
        // Polls every 20 ms, so reminder(300) makes about 15 checks and reminder(3000) about 150.
        // A null result means nothing was posted within the window.
        for (long t = 0; t < ms; t += 20) {
            Notification n = shadowOf(nm).getNotification(12900);
            if (n != null) {
                // The notification is cancelled so the next call won't find the same post again
                // and mistake it for a new reminder.
                nm.cancel(12900);
                last = n;
                return shadowOf(n).getContentTitle().toString();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** The state of the service's player of that sound (the worker starts it just after the notification). */
    private static ShadowMediaPlayer.State sound(DkLkRemindService service, String player) throws Exception {
        // The player is looked up by its field name. If that field is renamed, getDeclaredField
        // throws and the test fails.
        Field f = DkLkRemindService.class.getDeclaredField(player);
        f.setAccessible(true);
        // Waits up to 150 × 20 ms = 3 s for the player to exist and reach STARTED. It then returns
        // whatever state it finds, or null if no player was created.
        for (int t = 0; t < 150; t++) {
            MediaPlayer p = (MediaPlayer) f.get(service);
            if (p != null && shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED) {
                break;
            }
            Thread.sleep(20);
        }
        return f.get(service) == null ? null : shadowOf((MediaPlayer) f.get(service)).getState();
    }

    @Test
    public void remindsOnWeekdaysInsideItsSlotsOncePerSlotPerDay() throws Exception {
        // 7:49 is just before the first slot, so only the start toast appears.
        at(5, 7, 49);
        DkLkRemindService service = start();
        assertEquals("到课、离课提醒已开启", ShadowToast.getTextOfLatestToast());
        assertNull(reminder(300));

        // 7:50 is inside the slot, so the arrival reminder appears and opens
        // InteractCameraActivity.
        at(5, 7, 50);
        assertEquals("到课提醒", reminder(3000));
        assertEquals(InteractCameraActivity.class.getName(),
                shadowOf(last.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound(service, "mediaPlayer_dk"));
        // 8:00 and 8:01 post nothing, because this morning's slot has already fired.
        at(5, 8, 0);
        assertNull(reminder(300));
        at(5, 8, 1);
        assertNull(reminder(300));
        // 11:35 and 16:30 each fall inside a different leave slot on a weekday, and each one
        // fires.
        at(5, 11, 35);
        assertEquals("离课提醒", reminder(3000));
        assertEquals(ShadowMediaPlayer.State.STARTED, sound(service, "mediaPlayer_lk"));
        at(5, 16, 30);
        assertEquals("离课提醒", reminder(3000));

        // Friday: the last slot is 15:25-15:35, a day's record starts anew.
        at(9, 16, 30);
        // Moving the clock backwards to 15:30 on the same day still fires a slot that hasn't fired
        // yet.
        assertNull(reminder(300));
        at(9, 15, 30);
        assertEquals("离课提醒", reminder(3000));
        // Counting from Monday the 5th, day 10 is a Saturday and posts nothing. Day 12 is the next
        // Monday, and its arrival slot fires again because each day keeps its own record.
        at(10, 7, 55);
        assertNull(reminder(300));
        at(12, 7, 55);
        assertEquals("到课提醒", reminder(3000));

        // Destroying the service sends the DESTROY_REMIND_SERVICE broadcast exactly once.
        stop();
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.torrevan.joycampus.action.DESTROY_REMIND_SERVICE".equals(i.getAction())).count());
    }

    @Test
    public void theWorkerWaitsForTheDayTableAndASecondStartAddsNoWorker() {
        // The shared static pool is saved so the finally block can put it back for later tests.
        ExecutorService pool = GlobalParams.cachedThreadPool;
        // the pool runs the day table's task late, after the worker has started
        ThreadPoolExecutor late = new ThreadPoolExecutor(0, 8, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            boolean first = true;

            @Override
            public void execute(Runnable task) {
                Runnable r = !first ? task : () -> {
                    sleep(300);
                    task.run();
                };
                first = false;
                super.execute(r);
            }
        };
        GlobalParams.cachedThreadPool = late;
        try {
            at(5, 7, 55);
            running = Robolectric.buildService(DkLkRemindService.class).create();
            // There is no settle between create and startCommand, so the worker starts before the
            // delayed day-table task has run.
            running.startCommand(0, 1);
            // The reminder still arrives within 3 s, so the worker waited for the day table and
            // didn't give up.
            assertEquals("到课提醒", reminder(3000));
            running.startCommand(0, 2);
            sleep(300);
            // After a second start and 300 ms, only one pool thread is busy. The second start
            // added no second worker.
            assertEquals(1, late.getActiveCount());
            stop();
        } finally {
            // The pool is restored even when an assertion fails, because
            // GlobalParams.cachedThreadPool is shared by every test.
            GlobalParams.cachedThreadPool = pool;
            late.shutdown();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aRestartKeepsTheDaysRecordAndTurnedOffItStaysStopped() {
        at(6, 13, 55);
        start();
        assertEquals("到课提醒", reminder(3000));
        // Turns off receive_dklk_bulletin before stopping. The assertion below shows that
        // destroying then sends no broadcast at all, unlike the first test.
        sp.edit().putBoolean("receive_dklk_bulletin", false).commit();
        stop();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // After the restart, neither 13:55 nor 13:59 reminds, because that day's slot already
        // fired and the switch is off.
        start();
        assertNull(reminder(300));
        at(6, 13, 59);
        assertNull(reminder(300));
        stop();
        // The service is destroyed here, so the next day's slot time posts nothing either.
        at(7, 13, 55);
        assertNull(reminder(300));
    }
}
