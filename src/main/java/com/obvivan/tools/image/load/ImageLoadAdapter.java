package com.obvivan.tools.image.load;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Bridges load events to LoadSuccessCallback. Only the overload that receives a Bitmap reports
 * anything; the other overloads are left empty.
 */
class ImageLoadAdapter implements b.e.a.b.f.a_2 {
	
	final ImageLoaderHelper imageLoader;
	final ImageLoaderHelper.LoadSuccessCallback callback;

	ImageLoadAdapter(ImageLoaderHelper imageLoader,
			ImageLoaderHelper.LoadSuccessCallback callback) {
		super();
		this.imageLoader = imageLoader;
		this.callback = callback;
	}

    @Override
    public void a(String imageUri, View view) {

	}

    @Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		// The callback may be null because the shorter display overloads pass null.
		if (callback != null) {
			callback.onSuccess();
        }
	}

    @Override
    public void a(String imageUri, View view,
                  b.e.a.b.a.b_2 failure) {

    }

    @Override
    public void b(String imageUri, View view) {

    }

}
