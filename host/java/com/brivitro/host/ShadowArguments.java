package com.brivitro.host;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: React Native's Arguments build native maps through the C++ bridge, which only a
 * device has; here they are React Native's pure-Java maps and arrays.
 */
@Implements(Arguments.class)
public class ShadowArguments {
    /**
     * Without this shadow, creating a map would load the bridge's native code, which does not
     * exist under Robolectric.
     */
    @Implementation
    protected static WritableMap createMap() {
        // Maps and arrays that modules build for callbacks and events can then be read in plain
        // Java.
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
