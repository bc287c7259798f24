package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's HTTP servers, used by the tests and the start (not by the app). The JVM
 * sends plain http through it as a proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080), so
 * requests arrive with the app's host names and are answered by host and path:
 * ads-config.example/Ads_id/status_saver_cool_json_1_29.php gives the ad settings
 * (stubs/host/ads_settings.json, or settingsJson when set); appmaker.example/Ads_id/ads_json.php
 * gives the older screens' settings (stubs/host/appmaker_settings.json); updates.example/GCM/gcm.php
 * records the registration's regID and app_id, over https only. https goes through a second proxy
 * port that answers CONNECT and joins the socket to a TLS copy of this server, whose self-signed
 * certificate for updates.example (made by keytool in target/) this JVM is set to trust.
 */
public class HttpStandIn {

    /** The settings body to serve instead of stubs/host/ads_settings.json; null serves the file. */
    public static volatile String settingsJson;
    /** Every request received, as host + path + "?" + query. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /** Each registration received: {regID, app_id}. */
    public static final List<String[]> registrations = new CopyOnWriteArrayList<>();

    private static HttpServer server;
    private static HttpsServer tlsServer;
    private static ServerSocket tunnel;
    private static SSLContext tls;
    private static final char[] PASSWORD = "stand-in".toCharArray();

    public static synchronized void start() throws Exception {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
            } catch (BindException e) {
                // The port is taken (another JVM, or another Robolectric sandbox's copy of this class)
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            }
            server.createContext("/", HttpStandIn::handle);
            server.start();
            tls = tlsContext();
            tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
            tlsServer.createContext("/", HttpStandIn::handle);
            tlsServer.start();
            tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(HttpStandIn::acceptTunnels);
            accept.setDaemon(true);
            accept.start();
        }
        // Point this JVM's proxies at this copy, whose fields the caller reads.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** A key and self-signed certificate for updates.example, trusted as well as served. */
    private static SSLContext tlsContext() throws Exception {
        Path store = Paths.get("target", "stand-in-tls.p12");
        if (!Files.exists(store)) {
            Files.createDirectories(store.getParent());
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12",
                    "-storepass", new String(PASSWORD), "-alias", "stand-in", "-keyalg", "RSA",
                    "-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example", "-validity", "3650")
                    .inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** Answers each CONNECT with 200 and then relays its bytes to and from the TLS server. */
    private static void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                // The CONNECT request and its headers end with an empty line.
                for (int c, newlines = 0; newlines < 4 && (c = in.read()) >= 0; ) {
                    newlines = c == '\r' || c == '\n' ? newlines + 1 : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket(InetAddress.getByName("127.0.0.1"), tlsServer.getAddress().getPort());
                relay(client, target);
                relay(target, client);
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void relay(Socket from, Socket to) {
        Thread copy = new Thread(() -> {
            try (Socket closing = to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
                // the other side closed
            }
        });
        copy.setDaemon(true);
        copy.start();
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
        } else if (host.equals("updates.example") && path.equals("/GCM/gcm.php") && exchange instanceof HttpsExchange) {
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
