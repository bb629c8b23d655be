/*
 * Hands a bitmap to a photo fragment's onBitmapReady when run, so the delivery can be posted to
 * whatever thread or handler executes this Runnable.
 */
package com.fenvolio.pclass.popup;

import android.graphics.Bitmap;

import com.fenvolio.pclass.answer.QuestionPhotoFragment;

class BitmapDeliverRunnable implements Runnable {
    final ActionMenuPopup owner;
    final QuestionPhotoFragment fragment;
    final Bitmap bitmap;

    BitmapDeliverRunnable(ActionMenuPopup p, QuestionPhotoFragment q, Bitmap bitmap) {
        this.owner = p;
        this.fragment = q;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.fragment.onBitmapReady(this.bitmap);
    }
}
