/* Stand-in for Google Mobile Ads' AdSize (the ad SDK is not served here): a banner height in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private static final int BANNER_HEIGHT_DP = 50;

    final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** The banner fills its container's width, so only the height is kept. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(BANNER_HEIGHT_DP);
    }
}
