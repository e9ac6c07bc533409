/*
 * Stand-in for the keep-alive library's service (com.alarm.daemon.service.WorkService): a started
 * service that stops itself when sShouldStopService is set.
 */
package com.alarm.daemon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WorkService extends Service {

    public static boolean sShouldStopService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (sShouldStopService) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
