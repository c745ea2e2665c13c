/*
 * Stand-in for Google Mobile Ads' banner view (the ad SDK is not served here, and no ad service
 * is rebuilt): it takes the banner's place at its AdSize's height and shows a plain grey area
 * once an ad is "loaded". No ad is requested.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == null ? 0 : Math.round(adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
