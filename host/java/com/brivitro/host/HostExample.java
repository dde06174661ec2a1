package com.brivitro.host;

import android.view.View;

import com.brivitro.utils.BaiduGetAddress;
import com.brivitro.utils.GoogleGetAddress;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.HostView;
import standin.geocode.GeocodeServer;
import standin.lock.LockStandIn;
import standin.lock.PhoneBluetooth;

/**
 * The app's start: plays the JavaScript side from a JSON file of steps (the file named by the
 * system property host.json) and prints what comes back. Steps:
 * {"render": component, "as": name, "props": {...}, "width": px, "height": px},
 * {"update": name, "props": {...}}, {"drop": name},
 * {"tap": name, "marker": index} or {"tap": name, "at": [lat, lng]},
 * {"call": "Module.method", "args": [..., "callback"]}, {"wait": millis},
 * {"lock": {"name": ..., "address": ..., "password": 12 hex digits, "inRange": bool, "silent": bool,
 * "refuse": state}} (the BLE lock stand-in, on a phone with Bluetooth and location on).
 * Each rendered view is saved as a PNG next to the JSON file, in a folder named after it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    @Test
    public void play() throws Exception {
        File json = new File(System.getProperty("host.json"));
        // steps.json gives the folder steps-out beside it, where the PNGs go.
        File out = new File(json.getParentFile(), json.getName().replaceFirst("\\.json$", "") + "-out");
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
        // The geocoding services are played by the stand-in server on this machine.
        GeocodeServer geocodeServer = new GeocodeServer();
        geocodeServer.start();
        // Both geocoding clients are pointed at the local server before the host makes any module
        // call.
        GoogleGetAddress.baseUrl = geocodeServer.baseUrl();
        BaiduGetAddress.baseUrl = geocodeServer.baseUrl();
        Host host = new Host();
        Map<String, View> views = new HashMap<>();
        Map<String, String> shown = new HashMap<>();
        LockStandIn lock = null;
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            System.out.println("> " + step);
            if (step.has("render")) {
                // The name defaults to the component name; rendering under a name already in use
                // replaces its entry.
                String name = step.optString("as", step.getString("render"));
                views.put(name, host.render(step.getString("render"), props(step),
                        step.optInt("width", 720), step.optInt("height", 480)));
            } else if (step.has("update")) {
                host.update(views.get(step.getString("update")), props(step));
            } else if (step.has("drop")) {
                // The name must belong to a view that is still rendered.
                host.drop(views.remove(step.getString("drop")));
            } else if (step.has("tap")) {
                HostView map = Host.standIn(views.get(step.getString("tap")));
                if (step.has("marker")) {
                    map.tapMarker(step.getInt("marker"));
                } else {
                    map.tapMap(step.getJSONArray("at").getDouble(0), step.getJSONArray("at").getDouble(1));
                }
                // Delivers what the tap posted to the main looper.
                host.idle(0);
            } else if (step.has("call")) {
                // "Module.method" is split at the dots; only the first two parts are used.
                String[] call = step.getString("call").split("\\.");
                JSONArray args = step.optJSONArray("args");
                // Steps without args call with no arguments.
                Object[] values = new Object[args == null ? 0 : args.length()];
                for (int a = 0; a < values.length; a++) {
                    values[a] = Host.fromJson(args.get(a));
                }
                host.call(call[0], call[1], values);
            } else if (step.has("lock")) {
                JSONObject settings = step.getJSONObject("lock");
                // Only the first lock step builds and installs the lock; the name, address and
                // password in later steps are not used.
                if (lock == null) {
                    PhoneBluetooth.ready(RuntimeEnvironment.getApplication());
                    lock = new LockStandIn(settings.getString("name"), settings.getString("address"),
                            settings.getString("password")).install();
                }
                // Every lock step sets all three settings, so an omitted one goes back to its
                // default: in range, not silent, not refusing.
                lock.setInRange(settings.optBoolean("inRange", true));
                lock.setSilent(settings.optBoolean("silent", false));
                lock.refuseWith(settings.has("refuse") ? settings.getInt("refuse") : null);
            } else if (step.has("wait")) {
                host.idle(step.getLong("wait"));
            }
            for (String line : host.log) {
                System.out.println("  " + line);
            }
            host.log.clear();
            for (Map.Entry<String, View> view : views.entrySet()) {
                HostView standIn = Host.standIn(view.getValue());
                String text = standIn == null ? null : standIn.describe();
                if (text != null && !text.equals(shown.get(view.getKey()))) {
                    System.out.println("  " + view.getKey() + " shows:\n    " + text.replace("\n", "\n    "));
                    shown.put(view.getKey(), text);
                }
                // Only the view that a render or update step names is drawn, to
                // name-stepnumber.png, counting steps from 1.
                if (view.getKey().equals(step.optString("as", step.optString("render", step.optString("update"))))) {
                    File png = Host.savePng(view.getValue(), new File(out, view.getKey() + "-" + (i + 1) + ".png"));
                    System.out.println("  " + view.getKey() + " drawn to " + png);
                }
            }
        }
        geocodeServer.stop();
    }

    private static JavaOnlyMap props(JSONObject step) {
        Object props = Host.fromJson(step.optJSONObject("props"));
        // With no props, the component gets an empty map.
        return props == null ? new JavaOnlyMap() : (JavaOnlyMap) props;
    }
}
