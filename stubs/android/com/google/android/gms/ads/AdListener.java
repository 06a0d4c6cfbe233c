/*
 * Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): the stand-in never fills an ad,
 * so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

/**
 * Google's AdListener also has onAdFailedToLoad, onAdOpened and onAdClosed; only onAdLoaded exists
 * here.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
