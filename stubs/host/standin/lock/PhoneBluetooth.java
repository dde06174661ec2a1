// Stand-in support: the phone side of the lock stand-in (Bluetooth, location and permissions on Robolectric).
package standin.lock;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The phone's side of the lock stand-in: puts Robolectric's phone into the state a user gets the
 * lock modules to ask for (BLE present, Bluetooth on, location on, location and Bluetooth
 * permissions granted), so readBLEStatus answers 1.
 */
public final class PhoneBluetooth {
    private PhoneBluetooth() {
    }

    public static void ready(Application app) {
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        Shadows.shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        ShadowLocationManager location =
                Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }
}
