/*
 * Drives the BleUnLockModule native module through Host.call and checks the code each method
 * answers to its callback, as recorded in host.log. The tests run against a LockStandIn lock and
 * the PhoneBluetooth phone setup. host.idle advances time so that scans, connections and timeouts
 * finish, and the tests compare the log before and after chosen delays to pin each deadline. setUp
 * resets the controller singleton, and ready() and connect() bring the phone, lock, receiver and
 * link into place in that order. log() returns only the entries since the last read.
 */
package com.brivitro;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import com.brivitro.host.Host;
import com.brivitro.utils.BluetoothController;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.lock.LockStandIn;
import standin.lock.PhoneBluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock module as the app registers it (BleUnLockModule = BleUnLockModuleManager), on the lock stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleUnLockModuleManagerTest {
    /**
     * The name the module is registered under; it is used in every host.call and appears in each
     * logged callback.
     */
    static final String M = "BleUnLockModule";
    static final String NAME = "BL-LOCK-01";
    static final String ADDRESS = "C8:FD:19:00:12:34";
    static final String PASSWORD = "1A2B3C4D5E6F";
    /**
     * Created anew for each test in setUp, after the controller reset.
     */
    Host host;
    /**
     * Set by ready(); a test that does not call ready() leaves it null.
     */
    LockStandIn lock;

    @Before
    public void setUp() throws Exception {
        // The controller is a process-wide singleton: each test starts from a fresh one.
        ReflectionHelpers.setStaticField(BluetoothController.class, "instance", null);
        host = new Host();
    }

    /** Phone ready, lock in range, module's receiver set up by a status read that answers 1. */
    void ready() throws Exception {
        // The phone's Bluetooth must be ready before the status read, or the read answers 4 as in
        // readBLEStatus.
        PhoneBluetooth.ready(RuntimeEnvironment.getApplication());
        lock = new LockStandIn(NAME, ADDRESS, PASSWORD).install();
        host.call(M, "readBLEStatus", "callback");
        // Clears the status answer so that later assertions see only their own callbacks.
        host.log.clear();
    }

    void connect() throws Exception {
        ready();
        // The device is given as "name,address", the same form the scan reports.
        host.call(M, "reconnectDeviceWithMac", NAME + "," + ADDRESS, "callback");
        host.idle(1000);
        host.log.clear();
    }

    List<String> log() {
        // Copies before clearing, because the host keeps appending to the same list.
        List<String> copy = new ArrayList<>(host.log);
        host.log.clear();
        return copy;
    }

    @Test
    public void readBLEStatus() throws Exception {
        host.call(M, "readBLEStatus", "callback"); // no BLE feature yet
        // Each later call changes one condition: the adapter becomes ready, then GPS is turned
        // off, then GPS is back on with fine location denied, then the adapter is disabled.
        PhoneBluetooth.ready(RuntimeEnvironment.getApplication());
        host.call(M, "readBLEStatus", "callback");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host.call(M, "readBLEStatus", "callback");
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.call(M, "readBLEStatus", "callback");
        BluetoothAdapter.getDefaultAdapter().disable();
        host.call(M, "readBLEStatus", "callback");
        String c = "callback BleUnLockModule.readBLEStatus ";
        // The five answers follow that order: 4 for no BLE feature, 1 for ready, 2 for GPS off, 3
        // for permission denied, 0 for Bluetooth off.
        assertEquals(Arrays.asList(c + "(4)", c + "(1)", c + "(2)", c + "(3)", c + "(0)"), log());
    }

    @Test
    public void scanDeviceWithLockID() throws Exception {
        ready();
        // Installs a second lock in range whose address starts with E0.
        new LockStandIn("E0-LOCK", "E0:12:34:56:78:9A", PASSWORD).install();
        final List<Object> found = new ArrayList<>();
        host.call(M, "scanDeviceWithLockID", NAME, (com.facebook.react.bridge.Callback) args ->
                found.add(((ReadableArray) args[0]).toArrayList()));
        // There is no answer at 9900 ms and one answer by 10100 ms, so the scan reports once,
        // about 10 s after it starts.
        host.idle(9900);
        assertTrue(found.isEmpty());
        host.idle(200);
        // an address with E0 is listed under its hex digits less the first two
        assertEquals(1, found.size());
        // Compared as sets, so the order of the found devices does not matter.
        assertEquals(new HashSet<>(Arrays.asList(NAME + "," + ADDRESS, "123456789A,E0:12:34:56:78:9A")),
                new HashSet<>((List<?>) found.get(0)));
    }

    @Test
    public void connectDeviceWithIndex() throws Exception {
        ready();
        // Scans first so that index 0 has a device to refer to; log() then discards the scan's
        // answer.
        host.call(M, "scanDeviceWithLockID", NAME, "callback");
        host.idle(10100);
        log();
        host.call(M, "connectDeviceWithIndex", 0, "callback");
        host.idle(1000);
        // Code 0 arrives within 1 s, and the lock reports the link as open.
        assertEquals(Arrays.asList("callback BleUnLockModule.connectDeviceWithIndex (0)"), log());
        assertTrue(lock.isConnected());

        // With the lock out of range there is still no answer at 8900 ms, and code 1 arrives by
        // 9100 ms.
        lock.setInRange(false);
        host.call(M, "connectDeviceWithIndex", 0, "callback");
        host.idle(8900);
        assertEquals(Arrays.asList(), log());
        host.idle(200);
        assertEquals(Arrays.asList("callback BleUnLockModule.connectDeviceWithIndex (1)"), log());
    }

    @Test
    public void reconnectDeviceWithMac() throws Exception {
        ready();
        host.call(M, "reconnectDeviceWithMac", NAME + "," + ADDRESS, "callback");
        host.idle(1000);
        // Reconnecting by name and address answers 0 within 1 s.
        assertEquals(Arrays.asList("callback BleUnLockModule.reconnectDeviceWithMac (0)"), log());
        assertTrue(lock.isConnected());
    }

    @Test
    public void sendUnlockCommand() throws Exception {
        connect();
        host.call(M, "sendUnlockCommand", "callback");
        host.idle(5000);
        // The unlock answers 0 within 5 s.
        assertEquals(Arrays.asList("callback BleUnLockModule.sendUnlockCommand (0)"), log());
        // the unlock frame carried the lock's password; after opening, the module drops the link
        assertTrue(lock.getReceivedFrames().contains("AA0A650201" + PASSWORD + "1DAA"));
        assertFalse(lock.isConnected());

        // a refused state (04, device expired) answers its code 5
        host.call(M, "reconnectDeviceWithMac", NAME + "," + ADDRESS, "callback");
        host.idle(1000);
        log();
        // refuseWith(4) makes the lock answer the next unlock with that refused state.
        lock.refuseWith(4);
        host.call(M, "sendUnlockCommand", "callback");
        host.idle(5000);
        assertEquals(Arrays.asList("callback BleUnLockModule.sendUnlockCommand (5)"), log());

        // no password within 10 s: code 1, 2 s later
        lock.setSilent(true);
        host.call(M, "sendUnlockCommand", "callback");
        host.idle(11900);
        assertEquals(Arrays.asList(), log());
        host.idle(200);
        assertEquals(Arrays.asList("callback BleUnLockModule.sendUnlockCommand (1)"), log());
    }

    @Test
    public void getAssetInfo() throws Exception {
        connect();
        // Sets the serial that the lock's reply to getAssetInfo will carry.
        lock.setSerial(0x3C);
        host.call(M, "getAssetInfo", "callback");
        host.idle(1200);
        // The callback receives the reply frame as a quoted upper-case hex string, and the 3C
        // serial set above appears in it.
        assertEquals(Arrays.asList("callback BleUnLockModule.getAssetInfo (\"AA08678400000000" + "3CD7AA\")"), log());
    }

    @Test
    public void disconnectDevice() throws Exception {
        connect();
        assertTrue(lock.isConnected());
        host.call(M, "disconnectDevice");
        // No idle runs before this check, so the link must already be closed when disconnectDevice
        // returns.
        assertFalse(lock.isConnected());
    }
}
