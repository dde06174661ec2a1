// Stand-in for the BLE lock device that the lock modules talk to (see the class comment below).
package standin.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the BLE lock that BleUnLockModuleManager and BleUnLockModule open: a peripheral that
 * advertises a name and address, accepts a GATT connection, offers one write and one notify
 * characteristic, and answers the app's frames. It lives in Robolectric's Bluetooth (the
 * shadows of BluetoothAdapter, BluetoothLeScanner, BluetoothDevice and BluetoothGatt) and acts
 * on the main looper: every scan started while it is in range sees its advertisement, a GATT
 * connection to its address is accepted {@link #CONNECT_DELAY} ms after it is opened, and it
 * answers {@link #REPLY_DELAY} ms after a write (once notifications are on).
 *
 * <p>Frames are {@code AA len cmd sub payload xor AA}; xor covers len..payload, len counts the
 * bytes len..payload. A frame whose checksum or end markers are wrong gets no answer. Answers,
 * with the cmd byte of the request:
 * <ul>
 * <li>password request (sub 03): {@code AA 09 cmd 83 <6-byte password> xor AA}</li>
 * <li>unlock (sub 02, the password in the 6 bytes before the checksum):
 *     {@code AA 09 cmd 82 00 00 00 00 00 <state> xor AA}, state 01 when the password is the one
 *     handed out, 00 otherwise</li>
 * <li>info request (sub 04): {@code AA 08 cmd 84 00 00 00 00 <serial> xor AA}</li>
 * </ul>
 * As hex text the sub byte is at chars 6-8, the password and the state end 4 chars before the
 * end and the serial is at chars 16-18, which is where the modules read them.
 */
public class LockStandIn {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final long CONNECT_DELAY = 300;
    public static final long REPLY_DELAY = 100;
    private static final int MARK = 0xAA;

    private final String name;
    private final String address;
    private final byte[] password;
    private int serial = 0x01;
    private Integer refusal;
    private boolean silent = false;
    private boolean inRange = true;

    private Handler handler;
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private ScanResult advertisement;
    private final Set<BluetoothGatt> seen = new HashSet<>();
    private final List<Link> links = new ArrayList<>();
    private final List<String> received = new ArrayList<>();

    /**
     * @param name     advertised name
     * @param address  MAC address, upper case, e.g. "C8:FD:19:00:12:34"
     * @param password the one-time password it hands out, 12 hex chars (6 bytes)
     */
    public LockStandIn(String name, String address, String password) {
        if (password == null || password.length() != 12) {
            throw new IllegalArgumentException("password must be 12 hex chars: " + password);
        }
        this.name = name;
        this.address = address;
        this.password = fromHex(password);
    }

    /** Puts the lock into Robolectric's Bluetooth: call it after Robolectric has set up the test. */
    public LockStandIn install() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        handler = new Handler(Looper.getMainLooper());
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(final BluetoothGatt gatt) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        accept(gatt);
                    }
                }, CONNECT_DELAY);
            }
        });
        advertisement = scanResult();
        if (inRange) {
            startAdvertising();
        }
        return this;
    }

    /** Out of range: not seen by scans, no connection; an open one is lost. Back in range, it
     * is seen by the scans running and takes the connection attempts still open. */
    public void setInRange(boolean inRange) {
        if (this.inRange == inRange) {
            return;
        }
        this.inRange = inRange;
        if (device == null) {
            return;
        }
        if (inRange) {
            startAdvertising();
            ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
            for (BluetoothGatt gatt : new ArrayList<>(shadowDevice.getBluetoothGatts())) {
                accept(gatt);
            }
        } else {
            stopAdvertising();
            for (Link link : new ArrayList<>(links)) {
                links.remove(link);
                if (!link.shadowGatt.isClosed()) {
                    link.shadowGatt.notifyDisconnection(address);
                }
            }
        }
    }

    /** Never answers (it still connects and takes the frames). */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The serial byte in the info answer. */
    public void setSerial(int serial) {
        this.serial = serial & 0xFF;
    }

    /** Answers every unlock with this state, right password or not (02-05 as the lock's refusals); null undoes it. */
    public void refuseWith(Integer state) {
        this.refusal = state;
    }

    /** True while a GATT client is connected. */
    public boolean isConnected() {
        for (Link link : links) {
            if (!link.shadowGatt.isClosed()) {
                return true;
            }
        }
        return false;
    }

    /** Every frame written to the lock, as upper-case hex, in order. */
    public List<String> getReceivedFrames() {
        return new ArrayList<>(received);
    }

    public String getName() {
        return name;
    }

    /** Scans started from now on see the lock, and so do the ones running. */
    private void startAdvertising() {
        ShadowBluetoothLeScanner shadowScanner = shadowScanner();
        if (shadowScanner == null) {
            return;
        }
        shadowScanner.addScanResult(advertisement);
        for (ScanCallback callback : new ArrayList<>(shadowScanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
        }
    }

    /** The shadow scanner offers no way to take a result back, so it is taken from its set. */
    private void stopAdvertising() {
        ShadowBluetoothLeScanner shadowScanner = shadowScanner();
        if (shadowScanner == null) {
            return;
        }
        Set<ScanResult> results = ReflectionHelpers.getField(shadowScanner, "scanResults");
        results.remove(advertisement);
    }

    private ShadowBluetoothLeScanner shadowScanner() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        return scanner == null ? null : (ShadowBluetoothLeScanner) Shadow.extract(scanner);
    }

    private ScanResult scanResult() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] advert = new byte[3 + 2 + nameBytes.length];
        // flags: LE general discoverable, no BR/EDR
        advert[0] = 2;
        advert[1] = 0x01;
        advert[2] = 0x06;
        // complete local name
        advert[3] = (byte) (nameBytes.length + 1);
        advert[4] = 0x09;
        System.arraycopy(nameBytes, 0, advert, 5, nameBytes.length);
        return new ScanResult(device, ScanRecord.parseFromBytes(advert), -60, SystemClock.elapsedRealtimeNanos());
    }

    /** Takes a connection attempt once, when in range and the app has not given it up. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        if (!inRange || shadowGatt.isClosed() || shadowGatt.getGattCallback() == null || !seen.add(gatt)) {
            return;
        }
        accept(gatt, shadowGatt);
    }

    private void accept(BluetoothGatt gatt, ShadowBluetoothGatt shadowGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        // The app's callback is wrapped, so the lock sees what the app writes.
        Link link = new Link(gatt, shadowGatt, shadowGatt.getGattCallback(), notify);
        shadowGatt.setGattCallback(link);
        links.add(link);
        shadowGatt.notifyConnection(address);
    }

    private void receive(final Link link, byte[] frame) {
        received.add(toHex(frame));
        if (silent || !checksumOk(frame)) {
            return;
        }
        final byte[] answer = answer(frame);
        if (answer == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!inRange || !links.contains(link) || !link.notifying || link.shadowGatt.isClosed()) {
                    return;
                }
                link.notify.setValue(answer);
                link.app.onCharacteristicChanged(link.gatt, link.notify, answer);
            }
        }, REPLY_DELAY);
    }

    private byte[] answer(byte[] frame) {
        int cmd = frame[2] & 0xFF;
        int sub = frame[3] & 0xFF;
        int n = frame.length;
        switch (sub) {
            case 0x03:
                return frame(cmd, 0x83, password);
            case 0x02: {
                int state;
                if (refusal != null) {
                    state = refusal & 0xFF;
                } else if (n >= 12 && Arrays.equals(Arrays.copyOfRange(frame, n - 8, n - 2), password)) {
                    state = 0x01;
                } else {
                    // A wrong password is answered with state 00.
                    state = 0x00;
                }
                return frame(cmd, 0x82, new byte[]{0, 0, 0, 0, 0, (byte) state});
            }
            case 0x04:
                return frame(cmd, 0x84, new byte[]{0, 0, 0, 0, (byte) serial});
            default:
                return null;
        }
    }

    /** AA len cmd sub payload xor AA */
    private static byte[] frame(int cmd, int sub, byte[] payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) MARK;
        f[1] = (byte) (payload.length + 3);
        f[2] = (byte) cmd;
        f[3] = (byte) sub;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 2] = xor(f);
        f[f.length - 1] = (byte) MARK;
        return f;
    }

    private static boolean checksumOk(byte[] f) {
        return f != null && f.length >= 6 && (f[0] & 0xFF) == MARK && (f[f.length - 1] & 0xFF) == MARK
                && xor(f) == f[f.length - 2];
    }

    /** XOR of len..payload, i.e. all bytes between the start mark and the checksum. */
    private static byte xor(byte[] f) {
        int x = 0;
        for (int i = 1; i < f.length - 2; i++) {
            x ^= f[i] & 0xFF;
        }
        return (byte) x;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** One GATT connection: passes every callback on to the app and takes the app's writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadowGatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify;
        boolean notifying = false;

        Link(BluetoothGatt gatt, ShadowBluetoothGatt shadowGatt, BluetoothGattCallback app,
             BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.shadowGatt = shadowGatt;
            this.app = app;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                links.remove(this);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCC_UUID.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            app.onCharacteristicWrite(g, characteristic, status);
            if (WRITE_UUID.equals(characteristic.getUuid()) && value != null) {
                receive(this, value.clone());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(g, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            app.onCharacteristicChanged(g, characteristic, value);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
