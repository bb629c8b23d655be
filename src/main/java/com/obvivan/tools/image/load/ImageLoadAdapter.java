/*
 * Adapts Universal Image Loader's listener to ImageLoaderHelper.LoadSuccessCallback. Only a
 * completed load is forwarded, with no arguments, and the started, failed and cancelled events are
 * ignored.
 */
package com.obvivan.tools.image.load;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadAdapter implements ImageLoadingListener {
	
	final ImageLoaderHelper imageLoader;
	final ImageLoaderHelper.LoadSuccessCallback callback;

	ImageLoadAdapter(ImageLoaderHelper imageLoader,
			ImageLoaderHelper.LoadSuccessCallback callback) {
		super();
		this.imageLoader = imageLoader;
		this.callback = callback;
	}

    @Override
    public void onLoadingStarted(String imageUri, View view) {

	}

    @Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The callback is optional, because the shorter display overloads pass null.
		if (callback != null) {
			callback.onSuccess();
        }
	}

    @Override
    public void onLoadingFailed(String imageUri, View view,
                  FailReason failure) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
