package com.brivitro.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.HostView;

import static org.robolectric.Shadows.shadowOf;

/**
 * React Native's host part, played under Robolectric: it starts the app, takes the view managers
 * and native modules from the packages that MainApplication registers, and renders components,
 * changes their props and calls module methods as React Native would for the JavaScript side.
 * Callback values and events to JS are collected in {@link #log}.
 */
public class Host {
    /**
     * The current activity, set up by Robolectric; the root view that every rendered component is
     * added to lives in it.
     */
    public final Activity activity;
    public final ReactApplicationContext reactContext;
    public final ThemedReactContext themedContext;
    public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    /** Callback values and events to JS, in the order they came. */
    public final List<String> log = new ArrayList<>();
    private final FrameLayout root;
    /**
     * Each rendered view takes the next value as its id, so ids are unique within one host.
     */
    private int nextTag = 2;
    /** The manager of each rendered view (kept here, as React Native does, not in the view's tag). */
    private final Map<View, ViewManager> managerOf = new HashMap<>();

    @SuppressWarnings("unchecked")
    public Host() throws Exception {
        // getPackages is protected, so it is reached by reflection: the method is looked up on
        // ReactNativeHost, and invoke runs the app's override.
        ReactNativeHost nativeHost = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming with this activity gives modules a current activity to work with.
        reactContext.onHostResume(activity);
        themedContext = new ThemedReactContext(reactContext, activity);
        // SENT is static and shared by every host, so whatever an earlier host left there is
        // dropped before this one logs.
        ShadowReactContext.SENT.clear();
        // The app's AsyncTasks (geocoding requests, BLE scans) run as soon as they are started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(nativeHost)) {
            // React Native's own core package needs the native bridge; the app's jobs are the rest.
            if (reactPackage instanceof MainReactPackage) {
                continue;
            }
            for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                // Keyed by the name JS renders with; a later package with the same name replaces
                // the earlier entry.
                viewManagers.put(manager.getName(), manager);
            }
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
        }
    }

    /** Creates the component, gives it its props and lays it out at this size, as React Native does. */
    @SuppressWarnings("unchecked")
    public View render(String component, ReadableMap props, int width, int height) {
        // Looked up by the component name exactly as registered.
        ViewManager manager = viewManagers.get(component);
        if (manager == null) {
            throw new IllegalArgumentException("no view manager registered as " + component);
        }
        View view = manager.createView(themedContext, null);
        // The id is given before the props, so prop setters already see it.
        view.setId(nextTag++);
        managerOf.put(view, manager);
        // These layout params hold the size that layout() measures with on every update.
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        update(view, props);
        return view;
    }

    @SuppressWarnings("unchecked")
    public void update(View view, ReadableMap props) {
        // The view must come from render and must not have been dropped yet; otherwise there is no
        // manager and this throws NullPointerException.
        managerOf.get(view).updateProperties(view, new ReactStylesDiffMap(props));
        // Measured and laid out again after every prop change, at the size given to render.
        layout(view);
        // Runs what the props posted to the main looper and collects its events, without moving
        // the clock.
        idle(0);
    }

    @SuppressWarnings("unchecked")
    public void drop(View view) {
        // The same rule as update: only a view still rendered by this host has a manager.
        managerOf.remove(view).onDropViewInstance(view);
        root.removeView(view);
        idle(0);
    }

    private void layout(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // EXACTLY imposes the render size whatever size the view itself wants.
        view.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, params.width, params.height);
    }

    /** The stand-in (map or video view) that the component shows, or null. */
    public static HostView standIn(View view) {
        if (view instanceof HostView) {
            return (HostView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HostView found = standIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A callback that writes what it is invoked with into the log. */
    public Callback callback(final String name) {
        return args -> {
            StringBuilder text = new StringBuilder();
            for (Object arg : args) {
                // Strings are JSON-quoted, so an empty string or a comma inside a value stays
                // visible: invoke("a", 2) logs callback name ("a", 2).
                text.append(text.length() == 0 ? "" : ", ").append(arg instanceof String ? JSONObject.quote((String) arg) : arg);
            }
            log.add("callback " + name + " (" + text + ")");
        };
    }

    /** Calls a module's @ReactMethod, converting the arguments to its parameter types. */
    public void call(String module, String method, Object... args) throws Exception {
        NativeModule target = modules.get(module);
        if (target == null) {
            throw new IllegalArgumentException("no native module registered as " + module);
        }
        // The first public method with this name and @ReactMethod is used; with overloads, which
        // one comes first depends on reflection order.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // There must be at least as many arguments as parameters.
                    Object arg = args[i];
                    // Any non-callback value in a callback position, such as the word "callback"
                    // from a step file, becomes a callback that logs as "Module.method".
                    if (types[i] == Callback.class && !(arg instanceof Callback)) {
                        arg = callback(module + "." + method);
                    } else if (types[i] == int.class) {
                        arg = ((Number) arg).intValue();
                    } else if (types[i] == double.class) {
                        arg = ((Number) arg).doubleValue();
                    }
                    values[i] = arg;
                }
                // Other types are passed as they are and must already match.
                m.invoke(target, values);
                // Delivers at once whatever the method posted to the main looper.
                idle(0);
                return;
            }
        }
        throw new IllegalArgumentException(module + " has no method " + method);
    }

    /** Lets this much time pass on the main looper, giving background tasks real time to run. */
    public void idle(long millis) {
        // The clock moves in whole steps of at most 100 ms, so 250 advances 100, 100, 100, then 0:
        // 300 ms in all. Idling 0 makes one pass with no advance.
        long step = Math.min(100, Math.max(millis, 1));
        for (long done = 0; ; done += step) {
            // The last pass always idles 0, so events posted at the final time are collected too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(done < millis ? step : 0));
            collectEvents();
            if (done >= millis) {
                break;
            }
            try {
                // Real time for threads off the looper, such as the geocoding server, to answer
                // before the next step.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and idling goes on.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void collectEvents() {
        for (String sent : ShadowReactContext.SENT) {
            log.add("event to JS " + sent);
        }
        // Cleared after copying, so each sent line is logged once.
        ShadowReactContext.SENT.clear();
        // The app's AsyncTasks (geocoding requests, BLE scans) run as soon as they are started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Draws the view as it is laid out into a PNG file. */
    public static File savePng(View view, File file) throws Exception {
        // createBitmap rejects zero sizes, so a view that was never laid out still gives a
        // one-pixel image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The gray background keeps transparent parts of the view visible in the PNG.
        canvas.drawColor(Color.DKGRAY);
        view.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** React Native's pure-Java map or array for a JSON value, as the bridge would hand it over. */
    public static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            JavaOnlyMap map = new JavaOnlyMap();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(map, null, key, fromJson(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            JavaOnlyArray list = new JavaOnlyArray();
            for (int i = 0; i < array.length(); i++) {
                put(null, list, null, fromJson(array.opt(i)));
            }
            return list;
        }
        // JSON null becomes Java null; booleans, numbers and strings are passed through unchanged.
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * Exactly one of map and list is given: a map takes the key, a list is appended to.
     */
    private static void put(JavaOnlyMap map, JavaOnlyArray list, String key, Object value) {
        if (value == null) {
            if (map != null) map.putNull(key); else list.pushNull();
        } else if (value instanceof Boolean) {
            if (map != null) map.putBoolean(key, (Boolean) value); else list.pushBoolean((Boolean) value);
        } else if (value instanceof Number) {
            // Every number is stored as a double, as the bridge hands numbers to Java.
            double number = ((Number) value).doubleValue();
            if (map != null) map.putDouble(key, number); else list.pushDouble(number);
        } else if (value instanceof String) {
            if (map != null) map.putString(key, (String) value); else list.pushString((String) value);
        } else if (value instanceof JavaOnlyMap) {
            if (map != null) map.putMap(key, (JavaOnlyMap) value); else list.pushMap((JavaOnlyMap) value);
        } else {
            // Only a JavaOnlyArray can reach here, since fromJson produces nothing else.
            if (map != null) map.putArray(key, (JavaOnlyArray) value); else list.pushArray((JavaOnlyArray) value);
        }
    }
}
