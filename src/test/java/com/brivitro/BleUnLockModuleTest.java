/*
 * Runs BleUnLockModule under Robolectric with a fresh Host whose log records each callback the
 * module makes. For an unlock scan, the test makes the phone's Bluetooth ready and installs a lock
 * first. The module only asks for BLEService, so the test creates that service itself and then
 * advances the host clock. The result code and the frames the lock received are checked only after
 * that. The other tests check the immediate answer when Bluetooth LE is missing and the permission
 * request that sendEvent makes.
 */
package com.brivitro;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.brivitro.host.Host;
import com.brivitro.utils.BLEService;
import com.brivitro.utils.BluetoothController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.lock.LockStandIn;
import standin.lock.PhoneBluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The earlier lock module, constructed directly (the app registers BleUnLockModuleManager under its name). */
@RunWith(RobolectricTestRunner.class)
public class BleUnLockModuleTest {
    /**
     * Rebuilt before every test, so the log starts empty; entries read like "callback
     * BleUnLockModule.scanDeviceWithLockID (0)".
     */
    Host host;
    BleUnLockModule module;

    @Before
    public void setUp() throws Exception {
        // BluetoothController keeps a static instance that survives between tests in one JVM;
        // clearing it makes the module build a new controller against this test's application.
        ReflectionHelpers.setStaticField(BluetoothController.class, "instance", null);
        host = new Host();
        module = new BleUnLockModule(host.reactContext);
    }

    @Test
    public void scanDeviceWithLockID() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both steps must come before the scan, or the module answers at once as in
        // scanWithoutBluetoothLeAnswers8.
        PhoneBluetooth.ready(app);
        LockStandIn lock = new LockStandIn("BL-LOCK-01", "C8:FD:19:00:12:34", "1A2B3C4D5E6F").install();
        module.scanDeviceWithLockID("BL-LOCK-01", host.callback("BleUnLockModule.scanDeviceWithLockID"));
        // the system creates the BLEService the module started
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BLEService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BLEService.class, started).create();
        // After 4000 ms nothing may be logged yet; the success callback needs one more second,
        // 5000 ms in all.
        host.idle(4000);
        assertEquals(Arrays.asList(), host.log);
        // found by name, connected, password fetched, unlock sent with it; success 2 s after the open state
        host.idle(1000);
        assertEquals(Arrays.asList("callback BleUnLockModule.scanDeviceWithLockID (0)"), host.log);
        // Frames are compared in the order the lock received them, so a reordered or extra write
        // fails here.
        assertEquals(Arrays.asList("AA0465030062AA", "AAA8E018D18B926D3B90BDDA98"), lock.getReceivedFrames());
    }

    /** Without Bluetooth LE the scan answers 8 (Bluetooth unusable) at once. */
    @Test
    public void scanWithoutBluetoothLeAnswers8() {
        // PhoneBluetooth.ready is not called in this test, so the module finds no usable Bluetooth
        // LE.
        module.scanDeviceWithLockID("BL-LOCK-01", host.callback("BleUnLockModule.scanDeviceWithLockID"));
        assertEquals(Arrays.asList("callback BleUnLockModule.scanDeviceWithLockID (8)"), host.log);
    }

    @Test
    public void sendEvent() {
        module.sendEvent();
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        // The test pins the request code the module uses along with both permissions, in this
        // order.
        assertEquals(393, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN},
                request.requestedPermissions);
    }
}
