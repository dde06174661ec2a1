package com.brivitro;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

/**
 * The app's one activity: React Native draws every screen in it.
 */
public class MainActivity extends ReactActivity {
    /**
     * The bundle the activity was created with; the AMap views are created with it.
     */
    public static Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it holds its value before anything the activity creates
        // runs. It is null on a fresh start and replaced by each new activity.
        bundle = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    /**
     * The name of the component that the JavaScript side registers.
     */
    @Override
    protected String getMainComponentName() {
        return "brivitro";
    }
}
