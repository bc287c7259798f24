package com.galrimex.jacket.men.photo.suit;

import network.HttpRequest;

/**
 * The settings request of Splash: the same GET as network.HttpRequest, body or null.
 */
public class ServiceHandler {

    public String makeWebServiceCall(String url, int method) {
        return new HttpRequest().makeRequest(url, method);
    }
}
