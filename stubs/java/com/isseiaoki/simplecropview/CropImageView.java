/*
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview), which no registry
 * here serves: the crop view of this tree's own cropper (com.obvivan.tools.cropper) does the work;
 * getCroppedBitmap is the name that SimpleCropView's callers use.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class CropImageView extends com.obvivan.tools.cropper.CropImageView {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getCroppedBitmap() {
        return getCroppedImage();
    }
}
