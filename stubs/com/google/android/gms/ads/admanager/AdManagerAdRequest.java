/* Stand-in for Google Mobile Ads' AdManagerAdRequest (the ad SDK is not served here). */
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
