/*
 * Stand-in for Google Mobile Ads' AdView (an ad service, not rebuilt): a banner that is never filled, so it
 * takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // no fill
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
