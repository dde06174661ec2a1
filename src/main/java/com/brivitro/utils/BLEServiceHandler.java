package com.brivitro.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Turns what BluetoothController reports into the broadcasts the lock modules listen for.
 * Creating one registers it with the controller, in place of any earlier one.
 */
public class BLEServiceHandler implements BluetoothController.BleListener {
    /**
     * These action strings must match the receivers' filters exactly; a rename silently stops that
     * broadcast.
     */
    private static final String ACTION_UPDATE_DEVICE_LIST = "action.update.device.list";
    private static final String ACTION_SEARCH_COMPLETE = "action.search.complete";
    private static final String ACTION_CONNECTED_ONE_DEVICE = "action.connected.one.device";
    private static final String ACTION_STOP_CONNECT = "action.stop.connect";
    private static final String ACTION_RECEIVE_MESSAGE = "action.receive.message";

    private Context context;

    public BLEServiceHandler(Context context) {
        // Application context, so the singleton controller does not hold on to the service.
        this.context = context.getApplicationContext();
        BluetoothController.getInstance().setListener(this, this.context);
    }

    @Override
    public void onDeviceFound(String name, String address) {
        Intent intent = new Intent(ACTION_UPDATE_DEVICE_LIST);
        // The name may be null when the device advertises none and has no cached name.
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        send(intent);
    }

    @Override
    public void onSearchComplete() {
        send(new Intent(ACTION_SEARCH_COMPLETE));
    }

    @Override
    public void onConnected() {
        send(new Intent(ACTION_CONNECTED_ONE_DEVICE));
    }

    @Override
    public void onDisconnected() {
        send(new Intent(ACTION_STOP_CONNECT));
    }

    @Override
    public void onMessage(String hex) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        // Upper-case hex of the notification bytes; for example, bytes 0x0A 0xFF give "0AFF".
        intent.putExtra("message", hex);
        send(intent);
    }

    // Kept inside the app: the receivers are registered at run time by the app itself.
    private void send(Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
