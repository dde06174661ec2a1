package com.brivitro.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by BleUnLockModule: while it runs, BluetoothController's reports go out as broadcasts
 * through a BLEServiceHandler.
 */
public class BLEService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // The handler registers itself with the controller, which then holds the only reference to
        // it.
        new BLEServiceHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
