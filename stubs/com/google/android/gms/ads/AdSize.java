/* Stand-in for Google Mobile Ads' AdSize (the ad SDK is not served here): a banner size in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private static final int BANNER_HEIGHT_DP = 50;

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT_DP);
    }
}
