/*
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt): a request is never filled,
 * so isLoaded() stays false and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // no fill: adListener.onAdLoaded() is never called
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
