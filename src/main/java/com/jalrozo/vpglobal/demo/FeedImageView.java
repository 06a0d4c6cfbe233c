/*
 * Loads a remote image into an ImageView through a Volley ImageLoader and tells an optional
 * ResponseObserver whether it worked. The container of the last request is kept so that the next
 * setImageUrl call cancels it first, which stops an older, slower response from overwriting a
 * newer image.
 */
package com.jalrozo.vpglobal.demo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class FeedImageView extends ImageView {

    public interface ResponseObserver {
        void onError();

        void onSuccess();
    }

    private ResponseObserver mObserver;
    private ImageLoader.ImageContainer mImageContainer;

    public FeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResponseObserver(ResponseObserver observer) {
        mObserver = observer;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
        }
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley first calls back with a null bitmap when the image is not cached; that
                // call is skipped, so onSuccess fires only once a bitmap has been set.
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                    if (mObserver != null) mObserver.onSuccess();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mObserver != null) mObserver.onError();
            }
        });
    }
}
