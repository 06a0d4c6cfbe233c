/*
 * Extends MediaPlayer so the path last given to setDataSource(String) can be read back with
 * getDataSource().
 */
package com.jalrozo.vpglobal.demo;

import android.media.MediaPlayer;

import java.io.IOException;

// a MediaPlayer that remembers the source it plays
public class CustomMediaPlayer extends MediaPlayer {

    private String mDataSource;

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(path);
        // Set only after super returns, so a rejected path leaves the old value; null before any
        // call.
        mDataSource = path;
    }

    public String getDataSource() {
        return mDataSource;
    }
}
