package com.galrimex.jacket.men.photo.suit;

import android.content.Context;

/**
 * The network check and the privacy policy address used by the drawer screen.
 */
public class App {

    public static String privacyPolicyUrl = "http://appmaker.example/privacy_policy.html";

    public static boolean isNetworkAvailable(Context context) {
        return Saved_Status.getConnectivityStatus(context);
    }
}
