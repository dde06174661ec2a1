package com.brivitro.host;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host part: the catalyst instance behind a React context is the native bridge to the JavaScript
 * engine, which cannot run here. There is none, and every call to a JavaScript module (events
 * to JS) is recorded in {@link #SENT} instead.
 */
@Implements(ReactContext.class)
public class ShadowReactContext {
    /** What the code sent to JS, one line per call: "Module.method(arg, ...)". */
    public static final List<String> SENT = new ArrayList<>();

    /**
     * Nothing is kept, so the context never holds a catalyst instance.
     */
    @Implementation
    protected void initializeWithInstance(CatalystInstance catalystInstance) {
    }

    @Implementation
    protected CatalystInstance getCatalystInstance() {
        // Code that asks for the instance gets null.
        return null;
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        // Every call on the returned proxy is recorded and returns null; a new proxy is made for
        // each lookup, and all of them write to the one static list.
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    String text = args == null ? "" : Arrays.deepToString(args);
                    // deepToString gives "[x, 1]" and the brackets are cut off, so the line reads
                    // Module.method(x, 1).
                    SENT.add(jsInterface.getSimpleName() + "." + method.getName()
                            + "(" + text.substring(1, text.length() - 1) + ")");
                    return null;
                });
    }
}
