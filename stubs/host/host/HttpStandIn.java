package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's HTTP servers, used by the tests and the start (not by the app). The JVM
 * sends plain http through it as a proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080), so
 * requests arrive with the app's host names and are answered by host and path:
 * ads-config.example/Ads_id/status_saver_cool_json_1_29.php gives the ad settings
 * (stubs/host/ads_settings.json, or settingsJson when set); appmaker.example/Ads_id/ads_json.php
 * gives the older screens' settings (stubs/host/appmaker_settings.json); updates.example/GCM/gcm.php
 * records the registration's regID and app_id.
 */
public class HttpStandIn {

    /** The settings body to serve instead of stubs/host/ads_settings.json; null serves the file. */
    public static volatile String settingsJson;
    /** Every request received, as host + path + "?" + query. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /** Each registration received: {regID, app_id}. */
    public static final List<String[]> registrations = new CopyOnWriteArrayList<>();

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
            } catch (BindException e) {
                // The port is taken (another JVM, or another Robolectric sandbox's copy of this class)
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            }
            server.createContext("/", HttpStandIn::handle);
            server.start();
        }
        // Point this JVM's proxy at this copy, whose fields the caller reads.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = uri.getPath();
        requests.add(host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        String body = null;
        if (host.equals("ads-config.example") && path.equals("/Ads_id/status_saver_cool_json_1_29.php")) {
            body = settingsJson != null ? settingsJson
                    : new String(Files.readAllBytes(Paths.get("stubs/host/ads_settings.json")), StandardCharsets.UTF_8);
        } else if (host.equals("appmaker.example") && path.equals("/Ads_id/ads_json.php")) {
            body = new String(Files.readAllBytes(Paths.get("stubs/host/appmaker_settings.json")), StandardCharsets.UTF_8);
        } else if (host.equals("updates.example") && path.equals("/GCM/gcm.php")) {
            registrations.add(new String[]{query(uri, "regID"), query(uri, "app_id")});
            body = "{\"success\":1}";
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String query(URI uri, String name) {
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
