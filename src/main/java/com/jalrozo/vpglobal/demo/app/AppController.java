/*
 * Application subclass that stores itself in a static field when created, starts the Facebook SDK,
 * and on first use builds one Volley request queue with an image loader backed by an in-memory
 * bitmap cache.
 */
package com.jalrozo.vpglobal.demo.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;

public class AppController extends Application {

	private static AppController mInstance;

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this runs, so callers must not reach it before the
		// application is created.
		mInstance = this;
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
			mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
				// LruCache counts entries by default, so this keeps at most 50 bitmaps and drops
				// the least recently used one when full.
				private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(50);

				@Override
				public Bitmap getBitmap(String url) {
					return mCache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					mCache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}
}
