// Stand-in for the Google and Baidu reverse-geocoding web services (see the class comment below).
package standin.geocode;

import com.brivitro.utils.Gps;
import com.brivitro.utils.PositionUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the two reverse-geocoding web services the app asks for an address: Google's
 * geocoding API ({@code /maps/api/geocode/json?latlng=LAT,LNG}, point in GCJ-02 as the app sends
 * it) and Baidu's reverse geocoding v3 ({@code /reverse_geocoding/v3/?location=LAT,LNG}, point
 * in BD-09). It listens on 127.0.0.1 only and answers from the small table of places below: the
 * nearest place within 2 km is the formatted address, in each service's own JSON shape, and a
 * point far from every place gets that service's no-result answer.
 */
public class GeocodeServer {
    /** Places it knows: address, WGS-84 latitude, longitude. */
    static final Object[][] PLACES = {
            {"Tiananmen Square, Dongcheng, Beijing, China", 39.9087, 116.3975},
            {"The Bund, Huangpu, Shanghai, China", 31.2400, 121.4900},
            {"Canton Tower, Haizhu, Guangzhou, Guangdong, China", 23.1066, 113.3245},
            {"Times Square, Manhattan, New York, NY, USA", 40.7580, -73.9855},
            {"Eiffel Tower, Champ de Mars, 75007 Paris, France", 48.8584, 2.2945},
            {"Sydney Opera House, Bennelong Point, Sydney NSW 2000, Australia", -33.8568, 151.2153},
    };
    /** Farthest distance, in metres, at which a place still answers. */
    static final double MAX_DISTANCE_M = 2000;

    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/maps/api/geocode/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                requests.add(ex.getRequestURI().toString());
                // Only latlng is read; the real service also needs a key and answers
                // REQUEST_DENIED without one.
                reply(ex, google(param(ex, "latlng")));
            }
        });
        server.createContext("/reverse_geocoding/v3/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                requests.add(ex.getRequestURI().toString());
                // Only location is read; the real Baidu service also needs an ak key.
                reply(ex, baidu(param(ex, "location")));
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "http://127.0.0.1:PORT": the base address for both GoogleGetAddress and BaiduGetAddress. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The request paths with queries received so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    static String google(String latlng) {
        double[] p = parsePoint(latlng);
        if (p == null) {
            return "{\"error_message\":\"Invalid request. Invalid 'latlng' parameter.\","
                    + "\"results\":[],\"status\":\"INVALID_REQUEST\"}";
        }
        String name = nearest(p[0], p[1], false);
        if (name == null) {
            return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        }
        // The real service gives more per result, such as address components and a place id; here
        // the location is the requested point, not the place's.
        return "{\"results\":[{\"formatted_address\":\"" + name + "\",\"geometry\":{\"location\":"
                + "{\"lat\":" + p[0] + ",\"lng\":" + p[1] + "}}}],\"status\":\"OK\"}";
    }

    static String baidu(String location) {
        double[] p = parsePoint(location);
        if (p == null) {
            return "{\"status\":2,\"message\":\"Parameter Invalid\"}";
        }
        String name = nearest(p[0], p[1], true);
        return "{\"status\":0,\"result\":{\"location\":{\"lng\":" + p[1] + ",\"lat\":" + p[0]
                + "},\"formatted_address\":\"" + (name == null ? "" : name) + "\"}}";
    }

    /** Name of the nearest place within MAX_DISTANCE_M, or null. The point is GCJ-02, or BD-09. */
    static String nearest(double lat, double lng, boolean bd09) {
        String best = null;
        double bestDist = MAX_DISTANCE_M;
        for (Object[] place : PLACES) {
            double[] c = gcj02((Double) place[1], (Double) place[2]);
            if (bd09) {
                c = bd09(c[0], c[1]);
            }
            double d = haversine(lat, lng, c[0], c[1]);
            if (d <= bestDist) {
                bestDist = d;
                best = (String) place[0];
            }
        }
        return best;
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // The places are stored in WGS-84; a request comes in the map's own system, converted with the
    // published formulas (outside China GCJ-02 equals WGS-84).
    static double[] gcj02(double lat, double lng) {
        Gps gcj = PositionUtil.gps84_To_Gcj02(lat, lng);
        return gcj == null ? new double[]{lat, lng} : new double[]{gcj.getWgLat(), gcj.getWgLon()};
    }

    static double[] bd09(double lat, double lng) {
        Gps bd = PositionUtil.gcj02_To_Bd09(lat, lng);
        return new double[]{bd.getWgLat(), bd.getWgLon()};
    }

    /** "LAT,LNG" as {lat, lng}, or null when malformed. */
    static double[] parsePoint(String s) {
        if (s == null) {
            return null;
        }
        String[] parts = s.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String param(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
