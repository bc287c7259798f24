/*
 * Runs the app's main screen: a drawer whose items swap two status fragments in nav_host_fragment,
 * open a how-to screen (sometimes after an interstitial ad) or show share, rate and policy
 * dialogs. onCreate builds the exit dialog up front because onBackPressed only shows it. It picks
 * the first fragment from the stored "AGE" value and, when online, may send a registration request
 * on a background task. The static isWhatsappStatusMode flag, set whenever a status fragment is
 * chosen, decides which how-to screen the more button opens. Ad pacing uses counters in AppConfig
 * and flags in AdManager.
 */
package com.galrimex.jacket.men.photo.suit;

import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.galrimex.jacket.men.photo.suit.whatsappdirect.WhatsappDirectActivity;

import java.util.Timer;
import java.util.TimerTask;

import ads.AdManager;
import ads.NativeAdLoader;
import config.AppConfig;
import config.PrefsHelper;
import network.HttpRequest;

public class NavigationDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{

    /**
     * Static, so the chosen mode outlives any single instance. True means regular status mode and
     * false means business mode; the more button reads it at tap time.
     */
    public static boolean isWhatsappStatusMode = true;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar;
    public AppBarConfiguration appBarConfiguration;
    /**
     * Holds the fragment last placed in nav_host_fragment; each selection replaces it with a new
     * instance.
     */
    public Fragment currentFragment = null;
    /**
     * Built once by showExitDialog during onCreate and only shown afterwards; onBackPressed relies
     * on it being non-null.
     */
    public Dialog exitDialog;
    public TextView titleText;
    /**
     * Serves as the preferences key for the registration launch counter and as the app_id query
     * value sent with the request.
     */
    public String appId = "YOUR_APP_ID";
    /**
     * Written only by GcmRegistrationTask.onPostExecute; onCreate reads the stored count into a
     * local variable of the same name instead.
     */
    public int launchCount;
    public int updatePreferences;
    public SharedPreferences preferences;

    public LinearLayout   moreButton;
    public String androidId;





    @Override
    public boolean onSupportNavigateUp()
    {
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Builds the exit dialog without showing it, so later back presses only need
     * exitDialog.show(). Yes closes every activity of this task's affinity through finishAffinity.
     * No only dismisses, which keeps the dialog ready for reuse.
     */
    public void showExitDialog()
    {
        exitDialog = new Dialog(this);
        exitDialog.setCancelable(true);
        exitDialog.setContentView(R.layout.dialog_exit);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent background and match-parent size let the dialog layout fill the screen
        // with its own shape and backdrop.
        exitDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        exitDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        RelativeLayout addsBox = exitDialog.findViewById(R.id.adds_box);
        ShimmerFrameLayout shimmerLayout = exitDialog.findViewById(R.id.ShimmerLayout);
        // The native ad loads only when exitNative is exactly 1. Any other value hides the ad
        // box.
        if(AppConfig.exitNative==1) {
            addsBox.setVisibility(View.VISIBLE);
            NativeAdLoader.loadNativeAd(this, exitDialog.findViewById(R.id.Nativead), shimmerLayout);
        }
        else
        {
            addsBox.setVisibility(View.GONE);
        }
        TextView btnYes = exitDialog.findViewById(R.id.txtboxyes);
        TextView btnNo = exitDialog.findViewById(R.id.txtboxno);

        btnYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishAffinity();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitDialog.dismiss();
            }
        });
    }

    /**
     * Handles every drawer item and always returns true, so the tapped item shows as selected;
     * whichever branch runs, the drawer is closed at the end.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.nav_How_to_use:
                // The interstitial shows only when the click counter equals adsPos exactly and
                // interstitialCount has not passed adsCountToo. Otherwise the how-to-use screen
                // opens at once.
                if ((AppConfig.clickCounter == AppConfig.adsPos) && (AppConfig.interstitialCount<= AppConfig.adsCountToo))
                {
                    AdManager.showInterstitial(NavigationDrawerActivity.this);
                    // Polls until the interstitial is closed (or was never shown), then opens the next screen.
                    Timer timer = new Timer();
                    // With zero delay and a 5 ms period, run fires on the Timer's own thread
                    // rather than the main thread. It keeps firing until one of the branches
                    // cancels it.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            Intent i;
                            if (AdManager.isAdShowing) {
                                if (AdManager.isAdClosed) {
                                    Log.d("AAA", "" + AdManager.isAdClosed);
                                    // Both flags are cleared before navigating, so the next
                                    // interstitial starts from a clean state.
                                    AdManager.isAdClosed = false;
                                    AdManager.isAdShowing = false;
                                    timer.cancel();
                                    i = new Intent(NavigationDrawerActivity.this, WhatsappDirectActivity.class);
                                    startActivity(i);
                                } else {
                                    Log.d("AAA", "" + AdManager.isAdClosed);
                                }

                            } else {
                                // If no ad is flagged as showing, for example because none was
                                // ready, the first tick cancels the timer and navigates
                                // immediately.
                                AdManager.isAdClosed = false;
                                AdManager.isAdShowing = false;
                                timer.cancel();
                                i = new Intent(NavigationDrawerActivity.this, WhatsappDirectActivity.class);
                                startActivity(i);
                            }
                        }
                    }, 0, 5);
                } else {
                    startActivity(new Intent(this, WhatsappDirectActivity.class));

                }
                // The counter wraps once it reaches adsCount and then steps forward. With adsPos 2
                // and adsCount 3, the values checked on successive taps are 2 (ad), 3, 1, 2 (ad),
                // which gives one ad every third tap.
                if(AppConfig.clickCounter >= AppConfig.adsCount){
                    AppConfig.clickCounter =0;
                }
                AppConfig.clickCounter++;
                // Grows on every tap of this item whether or not an ad appeared, so adsCountToo
                // limits qualifying taps rather than ads actually seen.
                AppConfig.interstitialCount++;
                break;

            case R.id.nav_whatsapp:
                titleText.setText("WA Status");
                currentFragment = new StatusFragment();
                // Choosing regular status mode also points the more button at HowToUseActivity.
                isWhatsappStatusMode = true;
                FragmentTransaction statusTransaction = getSupportFragmentManager().beginTransaction();
                statusTransaction.replace(R.id.nav_host_fragment,currentFragment);
                statusTransaction.commit();



                break;

            case R.id.nav_Business_wp:
                titleText.setText("WA Business Status");
                currentFragment = new BusinessStatusFragment();
                // False sends the more button to HowToUseBusiessActivity.
                isWhatsappStatusMode = false;
                FragmentTransaction businessTransaction = getSupportFragmentManager().beginTransaction();
                businessTransaction.replace(R.id.nav_host_fragment,currentFragment);
                businessTransaction.commit();
                break;

            case R.id.nav_share:
                new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Share App").setMessage("Share This App To Other").setPositiveButton("Share Now", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        // The shared text carries a store listing URL built from this app's
                        // package name.
                        share.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n\"https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(share, "Choose one"));
                    }
                }).setNegativeButton(android.R.string.no, null).show();
                break;

            case R.id.nav_rate:
                new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Rate Us").setMessage("If You Like App then Rate Now?").setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                        goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(goToMarket);
                    }
                }).setNegativeButton(android.R.string.no, null).show();
                break;

            case R.id.nav_policy:
                // The policy dialog is offered only when App.isNetworkAvailable reports a
                // connection; otherwise a toast asks the user to retry.
                if (App.isNetworkAvailable(NavigationDrawerActivity.this))
                {
                    new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Privacy Policy").setMessage("View Our App Policy").setPositiveButton("View Policy", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            String url = App.privacyPolicyUrl;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK starts the viewer for the policy URL in its own task.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    }).setNegativeButton(android.R.string.no, null).show();
                }
                else
                {
                    Toast.makeText(this, "Please Check Your Internet Connection And Try Again.", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                // Any other item falls back to StatusFragment under a different title and leaves
                // isWhatsappStatusMode as it was.
                titleText.setText("Whatsapp Status");
                currentFragment = new StatusFragment();
                FragmentTransaction defaultTransaction = getSupportFragmentManager().beginTransaction();
                defaultTransaction.replace(R.id.nav_host_fragment,currentFragment);
                defaultTransaction.commit();
                break;
        }
        navigationView.setSelected(true);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back never leaves this screen directly; it always shows the exit dialog prepared in
     * onCreate.
     */
    @Override
    public void onBackPressed()
    {
        exitDialog.show();
    }

    /**
     * The setup order matters for later steps: PrefsHelper.init runs before "AGE" is read,
     * showExitDialog runs before any back press, and the drawer views exist before the start
     * fragment checks its menu item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        toolbar = findViewById(R.id.toolbar);

        PrefsHelper.init(NavigationDrawerActivity.this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // adsInitialized acts as a once-only flag in AppConfig, so AdManager.loadAds runs on the
        // first creation only while the flag stays 1.
        if(AppConfig.adsInitialized==0) {
            AdManager.loadAds(NavigationDrawerActivity.this);
            AppConfig.adsInitialized=1;
        }
        showExitDialog();

        // The stored "AGE" value picks the starting mode: 0 or no value opens regular status mode,
        // and any other number opens business mode.
        int startMode = PrefsHelper.getInt("AGE",0);

        titleText = findViewById(R.id.TXTtitle);
        Log.e("navactivityy", "--sgare---" + startMode);

        // With a connection, the request goes out while the count stored under appId is 0 or 1,
        // and each finished task raises it by one. From 0 it is sent on the first connected launch
        // (0 to 1) and the second (1 to 2), then skipped.
        if (App.isNetworkAvailable(this)) {
            int launchCount = preferences.getInt(appId, 0);
            if (launchCount <= 1) {
                new GcmRegistrationTask().execute();
            }
        }
        drawerLayout = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setClickable(true);
        // Both status items are top-level destinations, so navigateUp treats them as roots and
        // shows the drawer toggle instead of an up arrow.
        appBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_whatsapp, R.id.nav_Business_wp).setDrawerLayout(drawerLayout).build();
        moreButton = findViewById(R.id.img_more);

        if (startMode == 0)
        {
            titleText.setText("WA Status");
            currentFragment = new StatusFragment();
            isWhatsappStatusMode = true;
            FragmentTransaction statusTransaction = getSupportFragmentManager().beginTransaction();
            statusTransaction.replace(R.id.nav_host_fragment,currentFragment);
            statusTransaction.commit();
            // Marks the matching menu entry both by position and by id, so the drawer highlights
            // the starting mode.
            navigationView.getMenu().getItem(0).setChecked(true);
            navigationView.setCheckedItem(R.id.nav_whatsapp);
        }
        else
        {
            titleText.setText("WA Business Status");
            currentFragment = new BusinessStatusFragment();
            isWhatsappStatusMode = false;
            FragmentTransaction businessTransaction = getSupportFragmentManager().beginTransaction();
            businessTransaction.replace(R.id.nav_host_fragment,currentFragment);
            businessTransaction.commit();
            navigationView.getMenu().getItem(1).setChecked(true);
            navigationView.setCheckedItem(R.id.nav_Business_wp);
        }

        moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent;
                // Reads the static flag at tap time, so it follows whichever status fragment was
                // picked last.
                if(isWhatsappStatusMode)
                {
                    intent = new Intent(NavigationDrawerActivity.this,HowToUseActivity.class);
                }
                else
                {
                    intent  = new Intent(NavigationDrawerActivity.this,HowToUseBusiessActivity.class);
                }
                startActivity(intent);

            }
        });

    }

    /**
     * Sends the registration request off the main thread, then raises the stored launch count in
     * onPostExecute on the main thread.
     */
    public class GcmRegistrationTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            HttpRequest req = new HttpRequest();
            // The query joins the device's ANDROID_ID with appId.
            String url = "https://updates.example/GCM/gcm.php?&regID="+androidId+"&app_id="+appId;
            req.makeRequest(url, 1);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Re-reads the stored count instead of using the field, and raises it whatever the
            // request returned, since no result is checked here.
            launchCount=  preferences.getInt(appId, 0);
            launchCount++;
            SharedPreferences.Editor ed = preferences.edit();
            ed.putInt(appId,launchCount);
            ed.apply();
        }
    }
}
