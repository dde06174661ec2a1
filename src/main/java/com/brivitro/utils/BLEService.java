package com.brivitro.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by BleUnLockModule: while it runs, BluetoothController's reports go out as broadcasts
 * through a BLEServiceHandler.
 */
public class BLEService extends Service {
    private BLEServiceHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new BLEServiceHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
