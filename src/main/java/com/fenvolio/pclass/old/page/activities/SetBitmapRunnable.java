/*
 * Shows a loaded bitmap in the activity: it makes the image panel visible, sets the bitmap on
 * answerImage and tags that view with the owner's imagePath. TagClickListener reads this tag to
 * open the full photo.
 */
package com.fenvolio.pclass.old.page.activities;

import android.graphics.Bitmap;
import android.view.View;

class SetBitmapRunnable implements Runnable{
    final Bitmap bitmap;

    final BitmapLoadThread owner;

     SetBitmapRunnable(BitmapLoadThread owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.activity.imagePanel.setVisibility(View.VISIBLE);
        owner.activity.answerImage.setImageBitmap(bitmap);
        owner.activity.answerImage.setTag(owner.imagePath);
    }
}
