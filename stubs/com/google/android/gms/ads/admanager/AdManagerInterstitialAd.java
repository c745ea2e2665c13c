/*
 * Stand-in for Google Mobile Ads' interstitial (the ad SDK is not served here, and no ad service
 * is rebuilt): load hands the callback a loaded interstitial at once; show shows nothing and
 * reports the ad dismissed through its callback.
 */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;

public class AdManagerInterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdManagerAdRequest adRequest,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new AdManagerInterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
