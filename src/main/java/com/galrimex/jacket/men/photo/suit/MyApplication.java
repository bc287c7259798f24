package com.galrimex.jacket.men.photo.suit;

/**
 * The ad unit ids and switches that Splash fills from the fetched settings.
 */
public class MyApplication {

    public static String admob_publisher_id = "";
    public static String admob_app_id = "";
    public static String admob_banner = "";
    public static String admob_ad_banner = "";
    public static String admob_splash = "";
    public static String admob_full = "";
    public static String admob_full2 = "";
    public static int splash_on = 0;
    public static int exit_on = 0;
}
