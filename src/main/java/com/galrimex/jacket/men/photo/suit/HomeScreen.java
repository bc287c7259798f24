/*
 * Hosts the recent-status-video grid and keeps the static counters and flags other screens read
 * and write. onCreate publishes the activity in instance and, on a first creation only, puts
 * App_FragStatus into the container; back never finishes this screen and opens Exit_App instead.
 */
package com.galrimex.jacket.men.photo.suit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home of the other version: the grid of recent status videos (App_FragStatus); back asks
 * through Exit_App. Holds the counters its screens share.
 */
public class HomeScreen extends AppCompatActivity {

    /**
     * Set on each onCreate, so it refers to the latest created HomeScreen.
     */
    public static HomeScreen instance;
    public static int countAds = 0;
    public static int dow_back_val = 0;
    public static int item_click_count = 0;
    public static int save_count = 0;
    public static boolean savedetails_page = false;
    public static boolean sevantime = false;

    /**
     * The same check as Saved_Status.getConnectivityStatus.
     */
    public static boolean getConnectivityStatus(Context context) {
        return Saved_Status.getConnectivityStatus(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.home_screen);
        // On re-creation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, App_FragStatus.newInstance()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close this screen.
        startActivity(new Intent(this, Exit_App.class));
    }
}
