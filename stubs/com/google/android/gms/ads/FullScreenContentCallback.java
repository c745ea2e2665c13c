/* Stand-in for Google Mobile Ads' FullScreenContentCallback (the ad SDK is not served here). */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
