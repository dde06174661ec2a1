/*
 * Calls the GoogleGeocode and BaiduGeocode module methods through Host.call, as JavaScript would.
 * The host answers from a local GeocodeServer, and each call must give exactly one callback
 * carrying a string. The two services' base URLs are static fields shared by the whole process.
 * They are saved when the test object is built, pointed at the server in setUp and put back in
 * tearDown. The server keeps every request it gets, so the tests can check which point each
 * service was asked for: converted inside China and unchanged elsewhere. The no-match and
 * no-answer cases must both give an empty address.
 */
package com.brivitro;

import com.brivitro.host.Host;
import com.brivitro.utils.BaiduGetAddress;
import com.brivitro.utils.GoogleGetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.geocode.GeocodeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GoogleGeocode.googleGeocode and BaiduGeocode.baiduGeocode against the local geocoding stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GeocodeModulesTest {
    private static final String GOOGLE = "GoogleGeocode.googleGeocode";
    private static final String BAIDU = "BaiduGeocode.baiduGeocode";

    private final GeocodeServer server = new GeocodeServer();
    /**
     * JUnit builds a new instance for each test, before setUp runs, so these hold the URLs in
     * force beforehand, ready for tearDown.
     */
    private final String googleBase = GoogleGetAddress.baseUrl;
    private final String baiduBase = BaiduGetAddress.baseUrl;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before baseUrl() is read and written into the static
        // fields.
        server.start();
        GoogleGetAddress.baseUrl = server.baseUrl();
        BaiduGetAddress.baseUrl = server.baseUrl();
        host = new Host();
    }

    @After
    public void tearDown() {
        // This runs after failed tests too, so later test classes never inherit the local server's
        // address.
        GoogleGetAddress.baseUrl = googleBase;
        BaiduGetAddress.baseUrl = baiduBase;
        server.stop();
    }

    /** Calls the module method as JS does and returns the one value its callback got. */
    private String geocode(String call, double lat, double lng) throws Exception {
        // Clearing first makes the size check below count only this call's callbacks.
        host.log.clear();
        // Turns "GoogleGeocode.googleGeocode" into module "GoogleGeocode" and method
        // "googleGeocode"; the trailing "callback" argument takes the place of the JS callback.
        String[] name = call.split("\\.");
        host.call(name[0], name[1], lat, lng, "callback");
        // The log is read right after host.call returns, so the callback must already have run by
        // then.
        assertEquals("one callback", 1, host.log.size());
        String prefix = "callback " + call + " (\"";
        String line = host.log.get(0);
        assertTrue(line, line.startsWith(prefix) && line.endsWith("\")"));
        // Drops the prefix and the closing quote and bracket, so a line like callback
        // BaiduGeocode.baiduGeocode ("The Bund, Huangpu, Shanghai, China") gives the bare address.
        return line.substring(prefix.length(), line.length() - 2);
    }

    @Test
    public void googleGeocodeGivesTheAddressOfANearbyPlace() throws Exception {
        assertEquals("Tiananmen Square, Dongcheng, Beijing, China", geocode(GOOGLE, 39.9100, 116.3990));
    }

    @Test
    public void baiduGeocodeGivesTheAddressOfANearbyPlace() throws Exception {
        assertEquals("The Bund, Huangpu, Shanghai, China", geocode(BAIDU, 31.2410, 121.4890));
    }

    /** Google is asked with the GCJ-02 point and Baidu with BD-09 in China; elsewhere the GPS point as is. */
    @Test
    public void pointIsConvertedForEachServiceOnlyInsideChina() throws Exception {
        // These two calls only add requests to the server's list; their addresses are not checked
        // here.
        geocode(GOOGLE, 39.9100, 116.3990);
        geocode(BAIDU, 39.9100, 116.3990);
        assertEquals("Times Square, Manhattan, New York, NY, USA", geocode(GOOGLE, 40.7570, -73.9860));
        assertEquals("Eiffel Tower, Champ de Mars, 75007 Paris, France", geocode(BAIDU, 48.8580, 2.2950));
        List<String> requests = server.requests();
        // One request per geocode call, kept in call order, so index 0 to 3 match the four calls
        // above.
        assertEquals(4, requests.size());
        // Published offsets near Beijing: GCJ-02 about +0.0014, +0.0062; BD-09 about +0.0077, +0.0126.
        assertPoint(requests.get(0), "latlng=", 39.9100 + 0.0014, 116.3990 + 0.0062, 3e-4);
        assertPoint(requests.get(1), "location=", 39.9100 + 0.0077, 116.3990 + 0.0126, 3e-4);
        // The tolerance of 1e-9 demands that a point outside China reaches the service unchanged.
        assertPoint(requests.get(2), "latlng=", 40.7570, -73.9860, 1e-9);
        assertPoint(requests.get(3), "location=", 48.8580, 2.2950, 1e-9);
    }

    @Test
    public void pointFarFromEveryPlaceGivesEmptyAddress() throws Exception {
        // Google answers ZERO_RESULTS; Baidu answers status 0 with an empty formatted_address.
        assertEquals("", geocode(GOOGLE, 0.0, -30.0));
        // Baidu has to treat an empty formatted_address the same way as Google's ZERO_RESULTS.
        assertEquals("", geocode(BAIDU, 35.0, 105.0));
    }

    @Test
    public void serviceThatDoesNotAnswerGivesEmptyAddress() throws Exception {
        int port;
        // Binding to port 0 takes a free port, and closing it right after leaves nothing listening
        // there, so the connection fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        GoogleGetAddress.baseUrl = "http://127.0.0.1:" + port;
        BaiduGetAddress.baseUrl = "http://127.0.0.1:" + port;
        assertEquals("", geocode(GOOGLE, 39.9100, 116.3990));
        assertEquals("", geocode(BAIDU, 31.2410, 121.4890));
    }

    private static void assertPoint(String request, String key, double lat, double lng, double tolerance) {
        // Captures the two numbers after the key, split by a comma; "E" admits exponent forms such
        // as Double.toString writes.
        Matcher m = Pattern.compile(Pattern.quote(key) + "([-0-9.E]+),([-0-9.E]+)").matcher(request);
        assertTrue(request, m.find());
        assertEquals(request, lat, Double.parseDouble(m.group(1)), tolerance);
        assertEquals(request, lng, Double.parseDouble(m.group(2)), tolerance);
    }
}
