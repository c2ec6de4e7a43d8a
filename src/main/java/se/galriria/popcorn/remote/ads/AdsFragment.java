/*
 * Support-library fragment that hosts a smart banner ad and shows or hides it from load results
 * and from whether the remove-ads product is owned. onCreateView inflates the ad layout, adds a
 * new AdView to adsLayout and attaches a listener whose load callbacks call showAds or hideAds.
 * Any setup failure falls back to an empty layout with both fields null. onResume requests an ad
 * after a 100 ms delay, and onPause, onResume and onDestroy pass the lifecycle on to the AdView.
 * Showing and hiding also toggle the activity's ads_container view and record the change through
 * AnalyticsTracker.
 */
package se.galriria.popcorn.remote.ads;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import se.galriria.popcorn.remote.R;
import se.galriria.popcorn.remote.util.AnalyticsTracker;
import se.galriria.popcorn.remote.billing.AdsBillingHelper;

public class AdsFragment extends Fragment {

    public static final String TAG = "ADS";

    private AdView adView = null;
    private LinearLayout adsLayout = null;

    private boolean isAdsAllowed() {
        return !AdsBillingHelper.isAdsRemoved();
    }

    /**
     * Acts only while attached and while the layout is visible, so repeated failed loads log a
     * single Hide event.
     */
    public final void hideAds() {
        if (isAdded() && (adsLayout != null) && (adsLayout.getVisibility() == View.VISIBLE)) {
            adsLayout.setVisibility(View.GONE);
            try {
                // Tracking and the activity-level container are wrapped so that a failure there is
                // only logged and the layout stays hidden.
                AnalyticsTracker.trackAd(getActivity(), "Hide");

                View topContainer = getActivity().findViewById(R.id.ads_container);
                if (topContainer != null) {
                    topContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to hide ads_container", e);
            }
        }
    }

    public final void showAds() {
        // Needs the layout hidden and ads allowed, so once the remove-ads product is owned a later
        // onAdLoaded leaves the banner hidden.
        if (isAdded() && (adsLayout != null) && (adsLayout.getVisibility() == View.GONE) && isAdsAllowed()) {
            adsLayout.setVisibility(View.VISIBLE);
            try {
                AnalyticsTracker.trackAd(getActivity(), "Show");

                View topContainer = getActivity().findViewById(R.id.ads_container);
                if (topContainer != null) {
                    topContainer.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to show ads_container", e);
            }

            try {
                // The slide-up animation is cosmetic; any failure loading or starting it is
                // ignored and the banner stays visible.
                Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_in);
                adView.startAnimation(slideUp);
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View v;
        try {
            v = inflater.inflate(R.layout.ad_layout, container, false);

            /* Add admob ad */
            Log.d(TAG, "Enable ads");
            AnalyticsTracker.trackAd(getActivity(), "Show");

            // The AdView is built in code and added to adsLayout, taking its ad unit id from the
            // admob_key string resource.
            adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.admob_key));

            adsLayout = v.findViewById(R.id.adsLayout);
            adsLayout.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d(TAG, "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(TAG, "onAdFailedToLoad");
                    // A failed load hides the banner first, then the error code is turned into a
                    // readable label for tracking.
                    hideAds();
                    // Codes outside the four listed cases are tracked with this empty message.
                    String msg = "";
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            msg = "Internal error";
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            msg = "Invalid request";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            msg = "Network Error";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            msg = "No fill";
                            break;
                    }
                    AnalyticsTracker.trackError(getActivity(), "onAdFailedToLoad", msg);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(TAG, "onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "onAdLoaded");
                    showAds();
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "onAdOpened");
                }
            });
        } catch (Exception e) {
            // getActivity is used for logging only while the fragment is attached.
            if (isAdded()) {
                AnalyticsTracker.logException(getActivity(), "Failed to setup AdMob", e);
            }
            // With both fields null, hideAds, showAds, onPause, onResume and onDestroy all skip
            // the missing banner, and no ad is requested.
            adView = null;
            adsLayout = null;

            v = inflater.inflate(R.layout.empty_layout, container, false);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: " + getClass().getSimpleName());
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: " + getClass().getSimpleName());
        if (adView != null) {
            adView.resume();
        }

        // A load is requested only when a banner exists and is hidden, so a banner already showing
        // is not reloaded on every resume.
        if ((adView != null) && (adsLayout != null) && (adsLayout.getVisibility() == View.GONE)) {
            // Handler() binds to the main thread's looper here, and the 100 ms delay runs the
            // request after onResume returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Requesting ad");
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            }, 100);
        }
    }
}
