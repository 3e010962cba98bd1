/*
 * Runs a background reminder service. On weekdays it checks the clock every ten seconds against a
 * fixed table of four time windows per day, and inside a window it posts a notification and plays
 * one of two sounds. onCreate schedules the table build on the shared pool and resolves the
 * per-baby preference key. onStartCommand starts the BulletinTaskRunnable loop, or reuses it if it
 * is still running. The loop keeps a per-day record of which windows have fired under that key, so
 * each window is announced once a day, and onDestroy stops the loop, cancels the notice and may
 * send a broadcast.
 */
package com.torrevan.joycampus.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.R;
import com.torrevan.joycampus.common.bean.clazz.DkLkRemindRecord;
import com.torrevan.joycampus.common.bean.clazz.RemindTime;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.joda.time.DateTime;

public class DkLkRemindService extends Service{
    public static final String TAG = "DkLkRemindService";

    /**
     * Preference key holding the currently selected baby id; its value becomes the prefix of the
     * reminder record key.
     */
    public static final String LAST_SELECTED_BABYID = "lastSelectedBabyId";
    /**
     * Loaded by name with Class.forName in initNotification; if the class cannot be found, no
     * notification is ever built.
     */
    public static final String CLASS_CAMERA_ACTIVITY_PATH = "com.torrevan.joycampus.teacher.ui.campus.InteractCameraActivity";
    private final IBinder mBinder = new LocalBinder();

    private  Notification notification;
    private  Notification.Builder notificationBuilder;
    private  PendingIntent pendingIntent;

    private  NotificationManager mNM;

    /**
     * Day table keyed by Joda day of week (1 is Monday, 7 is Sunday), each day holding four
     * windows in slot order 0 to 3; filled off the main thread by init.
     */
    private Map<Integer,List<RemindTime>> remindMap = null;
    private DateTime mDateTime = null;

    /**
     * Volatile because the loop thread reads it while onDestroy writes it; the loop runs only
     * while it is true.
     */
    private volatile boolean isBulletinOpen = true;

    /**
     * Preference key of the reminder record, "<babyId>_DKLK_REMIND_RECORD", or null while no baby
     * id is stored.
     */
    private String SP_DKLK_REMIND_RECORD = null;
    MediaPlayer mediaPlayer_dk;
    MediaPlayer mediaPlayer_lk;

    /**
     * Kept across starts so onStartCommand reuses one runnable; bulletinTask is the pool future
     * that shows whether its loop is still running.
     */
    private BulletinTaskRunnable bulletinTaskRunnable = null;
    private Future<?> bulletinTask = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        // The table is filled asynchronously, so it may still be null when the loop first runs;
        // the loop sleeps and retries until it exists.
        init();

        SP_DKLK_REMIND_RECORD = getDklkRemindKey();

        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 首先需要知道当前的babyId,获取到记录的key
     */
    String getDklkRemindKey() {
        // String.valueOf turns whatever SPUtil returns into text; an empty id yields a null key,
        // which the loop tries to resolve again when a window is reached.
        String babyId = String.valueOf(SPUtil.getInstance(getApplicationContext()).get(LAST_SELECTED_BABYID, ""));
        String dklkRemindkey;
        if (!TextUtils.isEmpty(babyId)) {
            dklkRemindkey =  babyId + "_DKLK_REMIND_RECORD";
        }else {
            dklkRemindkey = null;
        }
        return dklkRemindkey;
    }

    private void init() {
        // Builds the table on the shared cached pool rather than on the calling thread.
        GlobalParams.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                initRemindTime();
            }

            private void initRemindTime() {
                if (remindMap == null) {
                    remindMap = new HashMap<>(7);
                } else {
                    remindMap.clear();
                }

                // Example: Wednesday (3) gets 750–800, 1130–1140, 1350–1400 and 1625–1635, while
                // Friday (5) ends with 1525–1535 instead. The first two arguments are HHmm
                // integers compared with the loop's clock value, and the third, 1 or 2, picks the
                // sound.
                for (int dayOfWeek = 1; dayOfWeek <= 7; dayOfWeek++) {
                    List<RemindTime> subList = new ArrayList<>(4);

                    for (int dkOrlkArea = 0; dkOrlkArea < 4; dkOrlkArea++) {
                        RemindTime rt;
                        if (dayOfWeek != 6 && dayOfWeek != 7) {//星期的第一天为1，最后一天为7
                            switch (dkOrlkArea) {
                                case 0:
                                    rt = new RemindTime(750, 800, 1);
                                    break;
                                case 1:
                                    rt = new RemindTime(1130, 1140, 2);
                                    break;
                                case 2:
                                    rt = new RemindTime(1350, 1400, 1);
                                    break;
                                case 3:
                                    if (dayOfWeek == 5) {
                                        rt = new RemindTime(1525, 1535, 2);
                                    } else {
                                        rt = new RemindTime(1625, 1635, 2);
                                    }
                                    break;
                                default:
                                    rt = new RemindTime(0, 0, 0);
                                    break;
                            }
                        }else {
                            // Weekend slots are 0–0, and the loop's lower bound of 600 means they
                            // never match.
                            rt = new RemindTime(0, 0, 0);
                        }
                        subList.add(rt);
                    }
                    remindMap.put(dayOfWeek,subList);
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mDateTime == null) {
            mDateTime = new DateTime();
        }

        if (bulletinTaskRunnable == null) {
            bulletinTaskRunnable = new BulletinTaskRunnable();
        }
        // Clears the stop flag before deciding whether to submit, so a stop requested earlier is
        // undone by a new start.
        bulletinTaskRunnable.startBulletinTask();
        // A start while the loop still runs leaves that one loop running.
        if (bulletinTask == null || bulletinTask.isDone()) {
            bulletinTask = GlobalParams.cachedThreadPool.submit(bulletinTaskRunnable);
        }

        T.showLong(DkLkRemindService.this, R.string.dklk_remind_ticker_start);
        return super.onStartCommand(intent, START_STICKY, START_STICKY);
    }

    private void initNotification() {
        // Builds the notification only once; later calls reuse it and the pending intent.
        if (notification == null) {

            try {

                if (pendingIntent == null) {
                    Intent notificationIntent = new Intent(getBaseContext(), Class.forName(CLASS_CAMERA_ACTIVITY_PATH));
                    //用来标记当时是由家长端的DkLkRemindService进入到ClassCameraActivity
                    notificationIntent.putExtra("WHERE_COME_FROM", DkLkRemindService.class.getSimpleName());
                    // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for the same intent
                    // and request code 0 before this one is created.
                    pendingIntent = PendingIntent.getActivity(
                            this,
                            0, notificationIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                }

                notificationBuilder = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher_small)
                        .setTicker(getString(R.string.dklk_remind_ticker_start))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(getString(R.string.dklk_remind_dk_title))
                        .setContentText(getString(R.string.dklk_remind_content))
                        .setContentIntent(pendingIntent);

                notification = notificationBuilder.build();

            } catch (ClassNotFoundException e) {
                // On this path notification and the builder stay null, so showNotification posts
                // nothing and the next call tries the build again.
                e.printStackTrace();
            }
        }
    }

    private void showNotification(int dkOrlkArea) {
        initNotification();
        if (notificationBuilder != null) {
            // Slots 0 and 2 get one title and slots 1 and 3 get the other, matching the 1 or 2
            // sound code those slots carry in the weekday table.
            if (dkOrlkArea == 0 || dkOrlkArea == 2) {
                notificationBuilder.setContentTitle(getString(R.string.dklk_remind_dk_title));
            } else {
                notificationBuilder.setContentTitle(getString(R.string.dklk_remind_lk_title));
            }
            notification = notificationBuilder.build();
        }

        if (notification != null) {
            // Uses the same id that onDestroy cancels, so each new post replaces the previous
            // notice instead of stacking.
            mNM.notify(12900, notification);
        }
    }

    @Override
    public void onDestroy() {
        if (bulletinTaskRunnable != null) {
            // Stopping only sets a flag; the loop notices it at its next check, which can be after
            // a sleep of up to ten seconds.
            bulletinTaskRunnable.stopBulletinTask();
        }

        mNM.cancel(12900);

        // Visitors never trigger the broadcast; otherwise the stored "receive_dklk_bulletin"
        // setting, which defaults to true, decides whether it is sent.
        if (!GlobalParams.visitorState) {
            isBulletinOpen = SPUtil.getInstance(getApplicationContext()).get("receive_dklk_bulletin", true);
            if (isBulletinOpen) {
                //启动服务
                Intent intent = new Intent(getString(R.string.action_destroy_remind_service));
                sendBroadcast(intent);
            }else {
                isBulletinOpen = false;
            }
        }
    }

    class BulletinTaskRunnable implements Runnable {

        /**
         * Held at ten seconds on every path; ten-minute windows therefore get many checks each,
         * and the per-day record stops repeats.
         */
        long sleepTimeMS = 10 * BaseConstantValue.SEC_MILLIS; // 10s

        volatile boolean destroyBulletinTask = false;

        String dklkRemindRecordStr = null;

        DkLkRemindRecord dklkRemindRecord = null;
        Map<Integer,Boolean> dklkRemindMap = null;

        Boolean isRemind = false;
        private int currentTimeInt;

        RemindTime remindTime = null;
        private List<RemindTime> currentRemindTimeList;

        void stopBulletinTask() {
            destroyBulletinTask = true;
        }

        void startBulletinTask() {
            destroyBulletinTask = false;
        }

        @Override
        public void run() {
            // Ends when stopped or when the bulletin flag is off. The returns below also end it,
            // leaving bulletinTask done so that the next start submits a new loop.
            while (!destroyBulletinTask && isBulletinOpen) {
                mDateTime = DateTime.now();

                // The day table is made by init's pooled task, which may not have run yet.
                currentRemindTimeList = remindMap == null ? null : remindMap.get(mDateTime.getDayOfWeek());

                if (currentRemindTimeList == null || currentRemindTimeList.isEmpty()) {
                    SystemClock.sleep(sleepTimeMS);
                    continue;
                }

                // Joda formats 11:35 as "11:35", which becomes 1135 once the colon is removed;
                // this HHmm integer is compared directly with the table times.
                currentTimeInt = Integer.parseInt(mDateTime.toString("HH:mm").replace(":", ""));

                for (int i = 0; i < currentRemindTimeList.size(); i++) {

                    remindTime = currentRemindTimeList.get(i);
                    // Example: on Wednesday at 1135, slot 0 (750–800) fails and slot 1 (1130–1140)
                    // matches; the 600 and 1800 bounds also keep the weekend 0–0 slots from
                    // matching.
                    if (currentTimeInt > 600 && currentTimeInt >= remindTime.startTime && currentTimeInt <= remindTime.endTime && currentTimeInt < 1800) {

                        if (destroyBulletinTask) {
                            return;
                        }

                        if (!isBulletinOpen) {
                            return;
                        }

                        if (GlobalParams.visitorState) {
                            return;
                        }

                        // The key may have been null at onCreate, so it is resolved again here;
                        // the loop stops if there is still no selected baby.
                        if (TextUtils.isEmpty(SP_DKLK_REMIND_RECORD)) {
                            SP_DKLK_REMIND_RECORD = getDklkRemindKey();
                            if (TextUtils.isEmpty(SP_DKLK_REMIND_RECORD)) {
                                return;
                            }
                        }

                        dklkRemindRecordStr = String.valueOf(SPUtil.getInstance(getBaseContext()).get(SP_DKLK_REMIND_RECORD, ""));

                        // With no stored record, a record for today is created and saved before
                        // the slots are checked.
                        if (TextUtils.isEmpty(dklkRemindRecordStr)) {
                            dklkRemindRecord = new DkLkRemindRecord(SPUtil.getInstance(getBaseContext()).get(LAST_SELECTED_BABYID, ""), mDateTime.toString("yyyy-MM-dd"));
                            saveDklkRemindRecord();
                        }else {
                            dklkRemindRecord = GlobalParams.mGson.fromJson(dklkRemindRecordStr, DkLkRemindRecord.class);
                        }

                        dklkRemindMap = dklkRemindRecord.getRemindMap();
                        if (dklkRemindMap == null) {
                            dklkRemindMap = new HashMap<>(4);
                        }

                        // On a new day all four slot flags are reset, so each slot can fire again
                        // today.
                        if (!dklkRemindRecord.getDate().equals(mDateTime.toString("yyyy-MM-dd"))) {
                            dklkRemindRecord.setDate(mDateTime.toString("yyyy-MM-dd"));

                            for (int j = 0; j < 4; j++) {
                                dklkRemindMap.put(j, false);
                            }

                            saveDklkRemindRecord();
                        }

                        // The slot index i is the flag key; null means the slot was never recorded
                        // and counts as not yet reminded.
                        isRemind = dklkRemindMap.get(i);
                        if (isRemind == null || !isRemind) {
                            showNotification(i);
                            if(remindTime.dkOrLk==1) {
                                // Each player is created on first use and reused for later windows
                                // of the same kind.
                                if (mediaPlayer_dk == null)
                                    mediaPlayer_dk = MediaPlayer.create(DkLkRemindService.this, R.raw.dk);
                                mediaPlayer_dk.start();
                            }else{
                                if (mediaPlayer_lk == null)
                                    mediaPlayer_lk = MediaPlayer.create(DkLkRemindService.this, R.raw.lk);
                                mediaPlayer_lk.start();
                            }
                            dklkRemindMap.put(i, true);

                            saveDklkRemindRecord();
                            sleepTimeMS = 10 * BaseConstantValue.SEC_MILLIS;
                            // Fires at most one reminder per pass; any other matching slot is
                            // checked on the next pass after the sleep.
                            break;
                        }
                    }else {
                        sleepTimeMS = 10 * BaseConstantValue.SEC_MILLIS;
                    }
                }

                SystemClock.sleep(sleepTimeMS);
                if (destroyBulletinTask) {
                    break;
                }
            }
        }

        void saveDklkRemindRecord() {
            // Copies the working flag map into the record before storing it under the current key;
            // does nothing while no record exists.
            if (dklkRemindRecord != null) {
                dklkRemindRecord.setRemindMap(dklkRemindMap);
                SPUtil.getInstance(getBaseContext()).put(SP_DKLK_REMIND_RECORD, dklkRemindRecord);
            }
        }
    }


    /**
     * Binder for clients in the same process, letting them reach the service object directly.
     */
    public class LocalBinder extends Binder{

        DkLkRemindService getService() {
            return DkLkRemindService.this;
        }
    }
}
