package com.brivitro.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brivitro.BleUnLockModule;
import com.brivitro.BleUnLockModuleManager;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The one BLE link of the app: scans for devices, keeps one GATT connection to the lock, writes
 * frames to it and hands its notifications on. What happens is reported to the registered
 * {@link BleListener} (BLEServiceHandler, which turns each report into a broadcast).
 * Scan and connection state is only changed on the main thread.
 */
public class BluetoothController {
    private static final String TAG = "BluetoothController";
    /** How long one scan runs before the search is reported complete. */
    private static final long SCAN_PERIOD = 10 * 1000;
    /** Client Characteristic Configuration descriptor, written to turn notifications on. */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // Generic Access and Generic Attribute services, which every device has; the lock's
    // characteristics are never in them.
    private static final UUID GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID GENERIC_ATTRIBUTE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");

    /** What the controller reports. Called on the thread the event came in on. */
    public interface BleListener {
        void onDeviceFound(String name, String address);

        void onSearchComplete();

        void onConnected();

        void onDisconnected();

        /** A notification from the device, as upper-case hex text without separators. */
        void onMessage(String hex);
    }

    private static BluetoothController instance;

    private Context context;
    private BleListener listener;
    private Handler handler;
    private BluetoothLeScanner scanner;
    /**
     * Set only after a scan has really started, so stopScanBLE never calls stopScan on a null
     * scanner.
     */
    private boolean scanning = false;
    /**
     * Volatile because connect() and disconnect() callers set it while GATT callbacks read it on
     * binder threads.
     */
    private volatile BluetoothGatt gatt;
    /**
     * Null until services are discovered, so write() refuses to send before then.
     */
    private volatile BluetoothGattCharacteristic writeCharacteristic;

    private BluetoothController() {
    }

    public static synchronized BluetoothController getInstance() {
        if (instance == null) {
            instance = new BluetoothController();
        }
        return instance;
    }

    /** Sets who gets the reports (only one at a time) and the context used for Bluetooth. */
    public void setListener(BleListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /** False when this device has no BLE at all. */
    public boolean initBLE() {
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }
        // Hardware with classic Bluetooth only has an adapter but no BLE, hence the feature check
        // first.
        if (!ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return getAdapter() != null;
    }

    /** True when Bluetooth is switched on. */
    public boolean isBleOpen() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Starts a scan of SCAN_PERIOD, stopping one that runs. May be called from any thread; the
     * scan itself is started on the main thread.
     */
    public void startScanBLE() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Dropping the pending scanEnd gives the new scan a full SCAN_PERIOD and no stale
                // completion.
                stopScanBLE();
                BluetoothAdapter adapter = getAdapter();
                // With Bluetooth off nothing starts, and search complete is never reported for
                // this call.
                if (adapter == null || !adapter.isEnabled()) {
                    return;
                }
                // Returns null while the adapter is off or still turning on.
                scanner = adapter.getBluetoothLeScanner();
                if (scanner == null) {
                    return;
                }
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();
                // A null filter list reports every advertiser, not only locks.
                scanner.startScan(null, settings, scanCallback);
                scanning = true;
                getHandler().postDelayed(scanEnd, SCAN_PERIOD);
            }
        });
    }

    /** Stops a running scan without reporting the search complete. */
    public void stopScanBLE() {
        getHandler().removeCallbacks(scanEnd);
        // The flag makes this do nothing when no scan is running.
        if (scanning) {
            scanning = false;
            scanner.stopScan(scanCallback);
        }
    }

    /**
     * Opens a GATT connection to the device's address. Connected is reported once the lock's
     * characteristics are found and its notifications are on. Any earlier connection or attempt
     * is dropped first (unreported), so each call is a fresh attempt.
     */
    public void connect(EntityDevice device) {
        if (device == null || device.getAddress() == null) {
            return;
        }
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // getRemoteDevice rejects lower-case addresses, so "aa:bb:…" must become "AA:BB:…".
        String address = device.getAddress().toUpperCase(Locale.US);
        // The old gatt is closed first, so its late callbacks fail the g != gatt check.
        closeGatt();
        BluetoothDevice remote = adapter.getRemoteDevice(address);
        // autoConnect false makes one direct attempt; a failure or timeout arrives as a state
        // change and is reported as disconnected.
        gatt = remote.connectGatt(getContext(), false, gattCallback);
    }

    /** Sends bytes to the lock's write characteristic; true when the write was started. */
    public boolean write(byte[] data) {
        // Local copies, since another thread may null the fields between the check and their use.
        BluetoothGatt current = gatt;
        BluetoothGattCharacteristic characteristic = writeCharacteristic;
        if (current == null || characteristic == null || data == null) {
            return false;
        }
        // Acknowledged writes are used when the characteristic allows them; otherwise the write
        // goes without a response.
        int writeType = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        characteristic.setWriteType(writeType);
        characteristic.setValue(data);
        // Returns false while another GATT operation is still running; no retry is made here.
        return current.writeCharacteristic(characteristic);
    }

    /** Ends the connection. A disconnect asked for here is not reported. */
    public void disconnect() {
        closeGatt();
    }

    private void closeGatt() {
        // The fields are cleared before disconnecting, so the resulting state change is ignored
        // instead of reported as lost.
        BluetoothGatt old = gatt;
        gatt = null;
        writeCharacteristic = null;
        if (old != null) {
            old.disconnect();
            old.close();
        }
    }

    private Context getContext() {
        if (context != null) {
            return context;
        }
        // Before a handler is registered, the context saved by whichever lock module was created.
        if (BleUnLockModuleManager.app != null) {
            return BleUnLockModuleManager.app;
        }
        return BleUnLockModule.app;
    }

    private BluetoothAdapter getAdapter() {
        Context ctx = getContext();
        if (ctx != null) {
            BluetoothManager manager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                return manager.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    private Handler getHandler() {
        // Always bound to the main looper, whichever thread asks first.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private BleListener report() {
        BleListener l = listener;
        return l != null ? l : NOBODY;
    }

    /** Takes the reports while nobody is registered: they are dropped. */
    private static final BleListener NOBODY = new BleListener() {
        public void onDeviceFound(String name, String address) {
        }

        public void onSearchComplete() {
        }

        public void onConnected() {
        }

        public void onDisconnected() {
        }

        public void onMessage(String hex) {
        }
    };

    /**
     * Each byte is masked to 0..255 so it prints as two digits; for example, (byte) -1 gives "FF".
     * Null input gives an empty string.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            stopScanBLE();
            report().onSearchComplete();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (device == null) {
                return;
            }
            String name = null;
            ScanRecord record = result.getScanRecord();
            if (record != null) {
                // The advertised name is tried first and the cached device name second; both may
                // be null.
                name = record.getDeviceName();
            }
            if (name == null) {
                name = device.getName();
            }
            report().onDeviceFound(name, device.getAddress());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "onScanFailed: " + errorCode);
            // The search ends at once, so whoever waits for it is not left waiting.
            getHandler().removeCallbacks(scanEnd);
            // Posted rather than run, because scanEnd changes scan state and must run on the main
            // thread.
            getHandler().post(scanEnd);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g != gatt) {
                // an attempt dropped by connect() or disconnect()
                return;
            }
            // Only a successful connection moves on to service discovery, which must finish before
            // the lock's characteristics exist.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (!g.discoverServices()) {
                    Log.e(TAG, "discoverServices failed");
                    lost();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                lost();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (g != gatt) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                lost();
                return;
            }
            BluetoothGattCharacteristic writable = null;
            BluetoothGattCharacteristic notifying = null;
            for (BluetoothGattService service : g.getServices()) {
                if (GENERIC_ACCESS.equals(service.getUuid()) || GENERIC_ATTRIBUTE.equals(service.getUuid())) {
                    continue;
                }
                BluetoothGattCharacteristic w = null;
                BluetoothGattCharacteristic n = null;
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    if (w == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        w = c;
                    }
                    if (n == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        n = c;
                    }
                }
                // A service holding both is the lock's; otherwise take the first of each.
                if (w != null && n != null) {
                    writable = w;
                    notifying = n;
                    break;
                }
                // Across services, the first write and first notify characteristics found are
                // kept, possibly from different services.
                if (writable == null) {
                    writable = w;
                }
                if (notifying == null) {
                    notifying = n;
                }
            }
            // A link with nothing to write to is closed and reported as lost.
            if (writable == null) {
                Log.e(TAG, "no characteristic to write to");
                lost();
                return;
            }
            // Set before notifications are on, so write() can succeed before connected is
            // reported.
            writeCharacteristic = writable;
            // With no notify characteristic, or a descriptor write that could not start, connected
            // is reported at once without notifications.
            if (notifying != null && enableNotification(g, notifying)) {
                // connected is reported in onDescriptorWrite
                return;
            }
            report().onConnected();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Only the CCC write this controller starts counts here.
            if (g != gatt || !CCC_DESCRIPTOR.equals(descriptor.getUuid())) {
                return;
            }
            // A failed descriptor write still reports connected: writing works, but notifications
            // may not arrive.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "notifications not turned on: " + status);
            }
            report().onConnected();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Android before 13
            if (g == gatt) {
                report().onMessage(toHex(characteristic.getValue()));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            // Android 13 and later
            if (g == gatt) {
                report().onMessage(toHex(value));
            }
        }
    };

    /** Turns notifications on; true when the CCC descriptor write was started. */
    private boolean enableNotification(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
        // A failed local subscription is only logged; the descriptor write is still tried.
        if (!g.setCharacteristicNotification(characteristic, true)) {
            Log.e(TAG, "setCharacteristicNotification failed");
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return g.writeDescriptor(descriptor);
    }

    /** The connection ended without being asked to: close it and report. */
    private void lost() {
        // The connection is closed before reporting, so a listener that reconnects from
        // onDisconnected is not undone.
        closeGatt();
        report().onDisconnected();
    }
}
