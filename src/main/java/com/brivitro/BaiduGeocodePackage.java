/*
 * Registers the bridge code with React Native: exactly one native module, a BaiduGeocodeModule
 * built from the app context, and no view managers.
 */
package com.brivitro;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaiduGeocodePackage implements ReactPackage{
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new BaiduGeocodeModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // This package contributes no views, so none of its components are exposed as JSX tags.
        return Collections.emptyList();
    }

}
