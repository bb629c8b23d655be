/*
 * Click listener that takes the image inside the crop view's current crop area and shows that
 * bitmap in the given ImageView, replacing any earlier preview.
 */
package com.obvivan.tools.cropper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class CropClickListener implements View.OnClickListener {
    final CropperActivity activity;
    final ImageView imageView;

    CropClickListener(CropperActivity activity,ImageView imageView){
        this.activity = activity;
        this.imageView = imageView;
    }


    @Override
    public void onClick(View view) {
        final Bitmap croppedBitmap = activity.cropView.getCroppedImage();
        imageView.setImageBitmap(croppedBitmap);
    }
}
