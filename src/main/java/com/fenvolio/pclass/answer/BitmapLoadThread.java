/*
 * Decodes the image file at path at full size on a background thread, then hands the bitmap to
 * SetBitmapRunnable on the fragment's UI thread.
 */
package com.fenvolio.pclass.answer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class BitmapLoadThread extends Thread {
    final QuestionPhotoFragment fragment;
    final String path;

    BitmapLoadThread(QuestionPhotoFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // decodeFile returns null when the file cannot be decoded, and that null is passed on
            // as it is.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            fragment.getActivity().runOnUiThread(new SetBitmapRunnable(this, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
