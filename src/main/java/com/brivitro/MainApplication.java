/*
 * Gives React Native one host, built with the application object, whose package list decides which
 * native modules and view managers JavaScript can reach.
 */
package com.brivitro;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The application: its React Native host lists every package whose modules and views the
 * JavaScript side uses.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Built once per application, so every getReactNativeHost call returns this same host.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, React Native loads the bundled JavaScript rather than a
            // development server's.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Each call builds new package objects; React Native's own core package comes first.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new GoogleGeocodePackage(),
                    new BaiduGeocodePackage(),
                    new BrivitroPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
