/*
 * Shows the splash screen, makes sure the external-storage write permission is held, then hands
 * over to HomeScreen, first showing an interstitial ad when the fetched settings ask for one. Each
 * resume enters checkAndRequestPermissions, and the permission result callback enters the same
 * flow. Both start either the background fetch or a one-second delayed launch, and launchStarted,
 * once set, stops a resume with the permission held from starting it again. The fetch copies the
 * ad settings into static MyApplication fields, after which Admob_call builds the ad and its
 * listener. The ad reference is shared with onStop and onUserLeaveHint, which clear it.
 */
package com.galrimex.jacket.men.photo.suit;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity
{

    /**
     * Keys read from the fetched JSON: the array sits under TAG_ADS_ID, and each remaining key
     * names one field read from every object in that array.
     */
    private static final String TAG_ADS_ID = "Ads_id";
    private static final String Admob_publisher_id = "Admob_publisher_id";
    private static final String Admob_app_id = "Admob_app_id";
    private static final String Admob_banner = "admob_banner";
    private static final String Admob_Ad_banner = "admob_ad_banner";
    private static final String Admob_splash = "admob_splash";
    private static final String Admob_intrestial = "admob_intrestial";
    private static final String Admob_intrestial2 = "admob_intrestial2";
    private static final String Splash_on = "splash_on";
    private static final String Exit_on = "exit_on";
    /**
     * Endpoint passed to ServiceHandler by GetContacts on the background thread.
     */
    private static String url = "http://appmaker.example/Ads_id/ads_json.php";
    /**
     * Written on the background thread in doInBackground; it stays null until a response parses as
     * an object containing this array.
     */
    JSONArray adSettings = null;
    /**
     * Created anew on each Admob_call run, so it only refers to the splash unit of the current
     * settings.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Built in onCreate with a transparent style, which happens before any resume can reach
     * Admob_call; it covers the 800 ms between an ad loading and being shown.
     */
    Dialog adLoadingDialog;
    /**
     * Set to 1 once the fetch or the delayed launch has started, from a resume or from the
     * permission grant. While it is 0, a resume with the permission already held starts it.
     */
    int launchStarted =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adLoadingDialog = new Dialog(this, R.style.TransparentBackground);
        adLoadingDialog.setContentView(R.layout.dialog);
    }

    /**
     * Runs from onPostResume, so again on every return to this screen. If the permission is
     * missing, it is requested on API 23+, and below 23 the flow goes straight on. If it is held
     * and the flag is 0, the flag is set and the fetch runs when online, otherwise HomeScreen
     * opens after 1000 ms.
     */
    private void checkAndRequestPermissions()
    {

        // Only this one permission is checked, so the list below ends up with at most one entry.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermission = new ArrayList<>();

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
        else if (launchStarted == 0) {
            launchStarted = 1;
            if (HomeScreen.getConnectivityStatus(Splash.this)) {
                new GetContacts().execute();
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity(new Intent(Splash.this, HomeScreen.class));
                        finish();
                    }
                }, 1000);
            }
        }
        // Non-empty only when the permission is missing; this path leaves launchStarted unchanged.
        if (!listPermission.isEmpty()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (HomeScreen.getConnectivityStatus(Splash.this)) {
                    new GetContacts().execute();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startActivity(new Intent(Splash.this, HomeScreen.class));
                            finish();
                        }
                    }, 1000);
                }
            }
            else
                {
                String[] permissionsNew = listPermission.toArray(new String[listPermission.size()]);
                // Request code 1 is what onRequestPermissionsResult matches on; the answer arrives
                // there rather than here.
                ActivityCompat.requestPermissions(this, permissionsNew, 1);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 1) {
            // Only the first result is read, since only one permission is ever requested. On
            // denial a toast shows and the splash closes; the next launch asks again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Set before the fetch or the delayed launch so the resume that follows the
                // permission dialog does not start a second one.
                launchStarted = 1;
                if (HomeScreen.getConnectivityStatus(Splash.this)) {
                    new GetContacts().execute();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startActivity(new Intent(Splash.this, HomeScreen.class));
                            finish();
                        }
                    }, 1000);
                }
            } else {
                Toast.makeText(this, "Permission Allow Require", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Fetches the ad settings off the main thread, copies them into MyApplication, then on the
     * main thread calls Admob_call, which runs whether or not the fetch or parsing succeeded.
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();

            String jsonStr = sh.makeWebServiceCall(url, 1);

            Log.d("Response: ", "> " + jsonStr);

            // A null response skips parsing, so the MyApplication fields keep whatever values they
            // held before.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    adSettings = jsonObj.getJSONArray(TAG_ADS_ID);
                    // Every object writes the same static fields, so with several entries the last
                    // one's values are the ones Admob_call uses.
                    for (int i = 0; i < adSettings.length(); i++) {
                        JSONObject c = adSettings.getJSONObject(i);
                        MyApplication.admob_publisher_id=c.getString(Admob_publisher_id);
                        MyApplication.admob_app_id=c.getString(Admob_app_id);
                        MyApplication.admob_banner=c.getString(Admob_banner);
                        MyApplication.admob_ad_banner=c.getString(Admob_Ad_banner);
                        MyApplication.admob_splash=c.getString(Admob_splash);
                        MyApplication.admob_full=c.getString(Admob_intrestial);
                        MyApplication.admob_full2=c.getString(Admob_intrestial2);
                        // getString and getInt throw JSONException on a missing or unusable value;
                        // the catch below then ends the loop, keeping the fields already assigned.
                        // If splash_on is missing, for example, the seven string fields are set
                        // but splash_on and exit_on keep their earlier values.
                        MyApplication.splash_on=c.getInt(Splash_on);
                        MyApplication.exit_on=c.getInt(Exit_on);
                    }
                    }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Admob_call();
        }
    }
    /**
     * Initializes the Mobile Ads SDK with the fetched app id and builds an interstitial for the
     * splash unit. An ad is requested only when splash_on equals exactly 1; any other value opens
     * HomeScreen at once.
     */
    void Admob_call() {
        MobileAds.initialize(this, MyApplication.admob_app_id);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(MyApplication.admob_splash);

        if (MyApplication.splash_on == 1) {

            AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitialAd.loadAd(adRequest);
            // The listener's paths all end on HomeScreen: a load failure opens it directly, a
            // loaded ad is shown after the dialog, and closing that ad opens it.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    adLoadingDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            adLoadingDialog.dismiss();
                            // onStop and onUserLeaveHint null mInterstitialAd. If the user left
                            // during the 800 ms wait, no ad shows and HomeScreen opens instead.
                            try {
                                mInterstitialAd.show();

                            } catch (NullPointerException e) {
                                startActivity(new Intent(Splash.this, HomeScreen.class));
                                finish();
                            }
                        }
                    }, 800);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    startActivity(new Intent(Splash.this, HomeScreen.class));
                    finish();

                }

                @Override
                public void onAdClosed() {

                    startActivity(new Intent(Splash.this, HomeScreen.class));
                    finish();

                }
            });
        } else {

            startActivity(new Intent(Splash.this, HomeScreen.class));
            finish();

        }
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        checkAndRequestPermissions();
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        mInterstitialAd = null;
    }
    @Override
    protected void onStop() {
        // Also covers leaving without that hint, for example when another screen covers this one.
        super.onStop();
        mInterstitialAd = null;
    }

}
