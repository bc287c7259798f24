package ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import config.AppConfig;

/**
 * Requests the native ad for AppConfig.native1Id. The shimmer runs while it loads; when the load
 * fails the shimmer stops and hides, and the box stays empty.
 */
public class NativeAdLoader {

    public static void loadNativeAd(Activity activity, LinearLayout adBox, final ShimmerFrameLayout shimmer) {
        shimmer.setVisibility(View.VISIBLE);
        shimmer.startShimmer();
        new AdLoader.Builder(activity, AppConfig.native1Id).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                shimmer.stopShimmer();
                shimmer.setVisibility(View.GONE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
