/*
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt): a request is never filled,
 * so isLoaded() stays false and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // no ad unit is ever filled
    }

    public void setAdListener(AdListener adListener) {
        // never told of a loaded ad
    }

    public void loadAd(AdRequest adRequest) {
        // no fill
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
