/*
 * Decodes an image file into a Bitmap on a background thread, then hands the result to a
 * SetBitmapRunnable run on the activity's UI thread, so the slow decode never blocks the UI.
 */
package com.fenvolio.pclass.old.page.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 答题模式下的主要页面，加载图片线程
 */
class BitmapLoadThread extends Thread {
    final StuInTestActivity activity;
    final String imagePath;

    BitmapLoadThread(StuInTestActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        try {
            // 加载图片
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            // decodeFile returns null when the file cannot be decoded, and that null is still
            // passed on to the UI runnable.
            Bitmap playBitmap = BitmapFactory.decodeFile(imagePath, opts);
            // 显示图片UI
            activity.getActivity().runOnUiThread(new SetBitmapRunnable(this, playBitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
