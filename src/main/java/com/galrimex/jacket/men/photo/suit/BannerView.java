/*
 * Ad listener for one screen's banner; on a failed load it logs the screen's class name and the
 * error code under the tag BannerView and does nothing else.
 */
package com.galrimex.jacket.men.photo.suit;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Listener of a screen's banner. The handler may be null.
 */
public class BannerView extends AdListener {

    private final Activity activity;
    private final Handler handler;

    public BannerView(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Only a debug log line, e.g. "HomeScreen banner not loaded: 3".
        Log.d("BannerView", activity.getClass().getSimpleName() + " banner not loaded: " + errorCode);
    }
}
