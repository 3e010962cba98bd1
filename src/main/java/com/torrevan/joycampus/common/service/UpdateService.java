/*
 * Runs one APK update per start. onStartCommand checks the extras, picks the file name and folder,
 * shows an ongoing notification and hands the download to the shared thread pool. The worker reads
 * the whole file into memory, writes it and removes the notification. It then either opens the
 * installer and posts FinishMainActivityEvent, or shows a toast on the main thread and posts
 * DownloadApkFailEvent. The isDownloading flag, shared by the main thread and the worker, makes
 * extra starts during a download no-ops; the worker clears it and stops the service.
 */
package com.torrevan.joycampus.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.R;
import com.torrevan.joycampus.common.event.DownloadApkFailEvent;
import com.torrevan.joycampus.common.event.FinishMainActivityEvent;
import com.torrevan.joycampus.common.net.HttpUtil;
import com.torrevan.joycampus.common.util.T;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a new APK and opens the installer.
 * Extras: "apkUrl" (required), "activityClassName" (the screen a tap on the progress notification
 * opens), "fileName" (name of the saved file; else the last part of the url).
 * On success it posts FinishMainActivityEvent so the app's screens close for the install; on
 * failure it posts DownloadApkFailEvent.
 */
public class UpdateService extends Service {

    private static final int NOTIFY_ID = 12346;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because the worker thread clears it while the main thread reads it in
     * onStartCommand.
     */
    private volatile boolean isDownloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start that arrives while a download runs is dropped without stopSelf, so the running
        // job keeps the service alive.
        if (isDownloading) {
            return START_NOT_STICKY;
        }
        // A null intent or a missing URL ends the service at once, before the flag is set.
        final String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
        if (TextUtils.isEmpty(apkUrl)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        isDownloading = true;
        String fileName = intent.getStringExtra("fileName");
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(apkUrl).getLastPathSegment();
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "update.apk";
        }
        // External app storage can be unavailable (null), in which case the internal files folder
        // is used.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        final File apkFile = new File(dir, fileName);
        showProgressNotification(intent.getStringExtra("activityClassName"));

        GlobalParams.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = download(apkUrl, apkFile);
                // The ongoing notification cannot be swiped away, so it is cancelled here for both
                // outcomes.
                getNotificationManager().cancel(NOTIFY_ID);
                if (success) {
                    install(apkFile);
                    EventBus.getDefault().post(new FinishMainActivityEvent());
                } else {
                    // The worker thread has no Looper, so the toast is posted to the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort(getApplicationContext(), "新版本下载失败");
                        }
                    });
                    EventBus.getDefault().post(new DownloadApkFailEvent());
                }
                // Cleared before stopSelf so a later start can begin a new download.
                isDownloading = false;
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    private boolean download(String apkUrl, File apkFile) {
        try {
            byte[] bytes = HttpUtil.download(apkUrl);
            if (bytes == null || bytes.length == 0) {
                return false;
            }
            try (FileOutputStream fos = new FileOutputStream(apkFile)) {
                fos.write(bytes);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // Required because the activity is started from a Service context, which has no task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showProgressNotification(String activityClassName) {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_small)
                .setTicker("正在下载新版本")
                .setContentTitle("正在下载新版本")
                .setContentText("下载完成后将打开安装界面")
                .setWhen(System.currentTimeMillis())
                .setOngoing(true);
        if (!TextUtils.isEmpty(activityClassName)) {
            Intent target = new Intent();
            target.setClassName(this, activityClassName);
            // NOTIFY_ID doubles as the request code, and FLAG_UPDATE_CURRENT lets a later
            // notification reuse the PendingIntent with a new target. Without an activity class
            // the notification has no tap action.
            builder.setContentIntent(PendingIntent.getActivity(this, NOTIFY_ID, target, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        getNotificationManager().notify(NOTIFY_ID, builder.build());
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
