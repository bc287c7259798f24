package config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galrimex.jacket.men.photo.suit.Saved_Status;
import com.galrimex.jacket.men.photo.suit.utility.Utility;

/**
 * App-wide settings: the ad ids and switches SplashActivity fetches, the ad counters the screens
 * keep, the saved folder name, and small helpers.
 */
public class AppConfig {

    /** The saved folder under Pictures, as Utility.getSavedDir. */
    public static final String FOLDER_NAME = "Status Downloader";

    // Fetched ids and switches; empty / off until SplashActivity fills them.
    public static String openAdId = "";
    public static String splashAdId = "";
    public static String fullAd1Id = "";
    public static String fullAd2Id = "";
    public static String banner1Id = "";
    public static String banner2Id = "";
    public static String native1Id = "";
    public static String native2Id = "";
    public static int openAdsOn = 0;
    public static int splashOn = 0;
    public static int exitNative = 0;
    public static int downloadCountZero = 0;

    // "show position": the counter value at which an ad is tried.
    public static int adsPos = 2;
    // "click count": the cycle length of the counters.
    public static int adsCount = 3;
    // "ad limit count": the most ads a running total allows.
    public static int adsCountToo = 5;

    // Counters of the screens.
    public static int adsInitialized = 0;
    public static int clickCounter = 0;
    public static int interstitialCount = 0;
    public static int sessionCounter = 0;
    public static int adClickCount = 0;
    public static int totalAdClicks = 0;
    public static int backCount = 0;
    public static int backPressTotal = 0;
    public static int saveCount = 0;
    public static int saveCountLimit = 3;

    public static boolean isNetworkAvailable(Context context) {
        return Saved_Status.getConnectivityStatus(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isVideo(String path) {
        return Utility.isVideoFile(path);
    }

    /** A share chooser for the file, through the app's FileProvider. */
    public static void shareFile(Activity activity, String path) {
        Utility.shareVideoAndImage(activity, path);
    }
}
