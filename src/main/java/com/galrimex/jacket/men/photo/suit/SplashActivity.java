/*
 * Shows the splash layout, then on each resume either waits briefly when offline or fetches ad
 * settings in the background. By the flags those settings leave in AppConfig, it then shows an
 * app-open ad, an interstitial, or no ad. Every route ends in goToNextScreen, which picks
 * PermissionActivity or NavigationDrawerActivity from the permission state for the SDK level and
 * finishes the splash. AdConfigTask writes the static AppConfig fields off the main thread, and
 * its onPostExecute reads them back on the main thread, so the ad choice uses whatever values the
 * fetch left. The ad callbacks share the appOpenAd, interstitialAd and progressDialog fields with
 * the activity.
 */
package com.galrimex.jacket.men.photo.suit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import config.AppConfig;
import androidx.annotation.NonNull;
import network.JsonFetcher;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplashActivity extends AppCompatActivity {

    /**
     * Waiting dialog with a transparent style, created only on the interstitial route; it is shown
     * once the ad loads and dismissed by the delayed runnable or on a failure.
     */
    public Dialog progressDialog;
    /**
     * Callback handed to InterstitialAd.load; its onAdLoaded stores the ad in interstitialAd and
     * starts the delayed show.
     */
    public InterstitialAdLoadCallback adLoadCallback;
    public InterstitialAd interstitialAd;
    /**
     * Checked below API 33 (TIRAMISU); from API 33 on, mediaPermissions is checked instead.
     */
    public String storagePermissions[] = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public String mediaPermissions[] = {
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO"};
    /**
     * Returns false at the first permission that is not granted. Below API 23, or with a null
     * context or permission array, no check runs and the result is true; an empty array also gives
     * true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * The permission set checked depends on the SDK level. Any missing permission sends the user
     * to PermissionActivity first. This activity then finishes, so it is not resumed again.
     */
    public void goToNextScreen() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermissions(SplashActivity.this, mediaPermissions)) {
                intent = new Intent(SplashActivity.this, PermissionActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, NavigationDrawerActivity.class);
            }
        } else {
            if (!hasPermissions(SplashActivity.this, storagePermissions)) {
                intent = new Intent(SplashActivity.this, PermissionActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, NavigationDrawerActivity.class);
            }
        }
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // come here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));

    }

    /**
     * Holds the loaded app-open ad from onAdLoaded until it is dismissed or fails to show, when it
     * is reset to null.
     */
    public AppOpenAd appOpenAd = null;


    /**
     * Runs on every resume until the splash has moved on and finished, so the fetch and the ad
     * flow start again when the splash returns to the foreground before that.
     */
    @Override
    public void onResume() {
        super.onResume();

        // With no network the fetch is skipped and the splash moves on after 2500 ms, using the
        // AppConfig values already held.
        if (AppConfig.isNetworkAvailable(this)) {
            // A new task is made on each resume because an AsyncTask instance can be executed only
            // once; the string argument is never read.
            new SplashActivity.AdConfigTask().execute("");
        } else {
            // The no-argument Handler posts to the looper of the calling thread, here the main
            // thread, so goToNextScreen runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNextScreen();
                }
            }, 2500);
        }
    }


    /**
     * Fetches ad settings in doInBackground and picks the ad route in onPostExecute; as an inner
     * class its callbacks reach the activity's fields and goToNextScreen.
     */
    public class AdConfigTask extends AsyncTask<String, Void, String> {

        public AdConfigTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // Returns null on every path, so the result passed to onPostExecute carries nothing;
            // the settings travel only through AppConfig.
            try {
                String response;
                // On a null response nothing is parsed. AppConfig keeps whatever values it already
                // held, and onPostExecute still runs. It alone moves on, also after an error.
                if ((response = (new JsonFetcher()).fetch("http://ads-config.example/Ads_id/status_saver_cool_json_1_29.php")) != null) {

                    try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only the first object of the Ads_id_status array is used; a missing
                            // or empty array throws JSONException before any field is set.
                            JSONObject adSettings = jsonObject.getJSONArray("Ads_id_status").getJSONObject(0);

                        // Fields are set in this order, and getString or getInt throws on a
                        // missing or mistyped key, so a failure part-way leaves the earlier fields
                        // updated and the later ones at their old values.
                        AppConfig.openAdId = adSettings.getString("Admob_Open");
                        AppConfig.splashAdId = adSettings.getString("Admob_splash");
                        AppConfig.fullAd1Id = adSettings.getString("Admob_full_1");
                        AppConfig.fullAd2Id = adSettings.getString("Admob_full_2");
                        AppConfig.banner1Id = adSettings.getString("Admob_banner1");
                        AppConfig.banner2Id = adSettings.getString("Admob_banner2");
                        AppConfig.native1Id = adSettings.getString("Admob_native_1");
                        AppConfig.native2Id = adSettings.getString("Admob_native_2");
                        // These integers act as switches in onPostExecute: splashOn 1 enables the
                        // ad route and openAdsOn 1 chooses the app-open ad over the interstitial.
                        AppConfig.openAdsOn = adSettings.getInt("Open_ads_on");
                        AppConfig.splashOn = adSettings.getInt("splash_on");
                        AppConfig.adsPos = adSettings.getInt("ads_pos");
                        AppConfig.adsCount = adSettings.getInt("ads_count");
                        AppConfig.adsCountToo = adSettings.getInt("ads_count_too");
                        AppConfig.exitNative = adSettings.getInt("exit_native");
                        AppConfig.downloadCountZero=adSettings.getInt("download_count_zero");

                            Log.e("splashhhhh", "--Glob.admob_splash--" + AppConfig.splashAdId);
                            Log.e("splashhhhh", "--Glob.admob_intrestial--" + AppConfig.fullAd1Id);
                            Log.e("splashhhhh", "--Glob.admob_intrestial2--" + AppConfig.fullAd2Id);
                            Log.e("splashhhhh", "--Glob.admob_banner--" + AppConfig.banner1Id);
                            Log.e("splashhhhh", "--Glob.admob_Native--" + AppConfig.native1Id);
                            Log.e("splashhhhh", "--Glob.splash_on--" + AppConfig.splashOn);
                            Log.e("splashhhhh", "--Glob.click_count--" + AppConfig.adsCount);
                            Log.e("splashhhhh", "--Glob.download_count--" + AppConfig.downloadCountZero);
                            Log.e("splashhhhh", "--Glob.ad_limit_count--" + AppConfig.adsCountToo);
                            Log.e("splashhhhh", "--Glob.show_position--" + AppConfig.adsPos);


                        }
                    catch (JSONException jsonException) {
                        Log.e("splashhhhh", "-ex--" + jsonException.getMessage());
                    }
                }
            } catch (Exception exception) {
                // Catches failures from the fetch itself; they are logged and the task still
                // completes, so onPostExecute runs.
                Log.e("splashhhhh", "-ex1--" + exception.getMessage());
            }

            return null;
        }


        @Override
        public void onPostExecute(String s) {
            // Any splashOn value other than 1 skips all ads and moves on at once.
            if (AppConfig.splashOn == 1) {

                if (AppConfig.openAdsOn == 1) {
                    {

                        AdRequest adRequest = new AdRequest.Builder().build();
                        // Loads a portrait app-open ad with the fetched id; a load failure, a show
                        // failure and dismissal each end in goToNextScreen, so the splash leaves
                        // only after the ad is gone or has failed.
                        AppOpenAd.load(SplashActivity.this, AppConfig.openAdId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AppOpenAd appOpenAd1) {
                                appOpenAd = appOpenAd1;
                                // The ad is shown as soon as it loads, and the content callback
                                // attached right after supplies the route onward once the user
                                // closes it.
                                appOpenAd.show(SplashActivity.this);
                                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        appOpenAd = null;
                                        goToNextScreen();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        appOpenAd = null;
                                        goToNextScreen();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {


                                // A failed load moves on straight away with no ad.
                                goToNextScreen();


                            }
                        });
                    }
                } else {

                    // The interstitial route shows this dialog during the second before the ad
                    // opens.
                    progressDialog = new Dialog(SplashActivity.this, R.style.TransparentBackground);
                    progressDialog.setContentView(R.layout.waiting_dilog);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    adLoadCallback = new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            interstitialAd = null;
                            Log.e("googleeee", "--AdFailedToLoad--");
                            // On a failed load the dialog was never shown, since show is called
                            // only in onAdLoaded; the splash moves on with no ad.
                            goToNextScreen();
                            progressDialog.dismiss();

                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd1) {
                            super.onAdLoaded(interstitialAd1);
                            interstitialAd = interstitialAd1;
                            Log.e("googleeee", "--onAdLoaded--");
                            progressDialog.show();
                            // Show the ad after a short delay, only while the activity is at least started
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                        interstitialAd.show(SplashActivity.this);
                                    }
                                }
                            }, 1000);
                            // The content callback is set here, before the delayed show runs, so
                            // dismissal or a show failure reaches goToNextScreen.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    Log.e("splashhh", "-AdDismissedFullScreenContent------");
                                    goToNextScreen();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    Log.e("splashhh", "-nAdFailedToShow------");
                                    goToNextScreen();
                                    // The delayed runnable already dismissed the dialog before
                                    // calling show.
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    Log.e("splashhh", "-impression------");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    Log.e("splashhh", "-nAdShowedFullScreenContent------");
                                }
                            });
                        }
                    };
                    // Starts the interstitial load with the splash ad id; adLoadCallback continues
                    // the flow from here.
                    InterstitialAd.load(SplashActivity.this, AppConfig.splashAdId, adRequest, adLoadCallback);


                }


            } else {
                goToNextScreen();
            }


        }

    }

}
