package com.brivitro;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's own view managers (maps, charts, video player) and the screen and BLE lock
 * modules with React Native. BleUnLockModule, an earlier version under the same module name, is
 * not registered: React Native refuses two modules of one name.
 */
public class BrivitroPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Module names must be unique across every package the application lists, or React Native
        // refuses to start them.
        return Arrays.<NativeModule>asList(
                new ScreenModuleManager(reactContext),
                new BleUnLockModuleManager(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each manager's getName is the component name JavaScript renders; the host also keys
        // managers by it, so a duplicate name would replace an earlier manager.
        return Arrays.<ViewManager>asList(
                new GaoDeMapManager(),
                new AMapViewManager(),
                new AMapTrackMapViewManager(),
                new AMapDetailMapViewManager(),
                new AMapAlarmMapViewManager(),
                new AMapFuelMapViewManager(),
                new AMapPhotoMapViewManager(),
                new BaiduMapViewManager(),
                new BaiduTrackMapViewManager(),
                new BaiduDetailMapViewManager(),
                new BaiduPhotoMapViewManager(),
                new GoogleMapViewManager(),
                new GoogleTrackMapViewManager(),
                new GoogleDetailMapViewManager(),
                new GoogleAlarmMapViewManager(),
                new GoogleFuelMapViewManager(),
                new GooglePhotoMapViewManager(),
                new MoreLineChartViewManager(),
                new FuelChartViewManager(),
                new DoubleMoreLineViewManager(),
                new TXPlayerViewManager()
        );
    }
}
