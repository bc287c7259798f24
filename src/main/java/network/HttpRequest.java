package network;

/**
 * A web request; every method is sent as the GET of JsonFetcher.
 */
public class HttpRequest {

    public String makeRequest(String url, int method) {
        return new JsonFetcher().fetch(url);
    }
}
