/*
 * Service that does no work of its own: onBind returns null, so it cannot be bound, and
 * onStartCommand returns START_STICKY, so the system recreates it after killing it.
 */
package com.torrevan.joycampus.teacher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service of the app, started by MyServiceReceiver on its broadcasts. It asks to be
 * restarted when killed, so the app's process (and with it its push receivers) keeps running.
 */
public class JoycampusService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
