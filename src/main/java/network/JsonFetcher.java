/*
 * Sends a GET to the given address and returns the whole response body decoded as UTF-8, or null
 * for a non-200 status or any exception. Connect and read each time out after 10 s, and the
 * connection is disconnected on every path through finally.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET that returns the response body, or null when the request fails.
 */
public class JsonFetcher {

    public String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s each for connecting and for each read, so a silent server fails the call
            // instead of blocking it.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, such as 204 or 404, returns null and reads no body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Copies in 4 KB chunks until end of stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            // A malformed address, a timeout or a refused connection all end here as null.
            return null;
        } finally {
            if (connection != null) {
                // Runs after either return and after the catch, freeing the connection in each
                // case.
                connection.disconnect();
            }
        }
    }
}
