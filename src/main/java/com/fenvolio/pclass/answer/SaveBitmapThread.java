/*
 * Background thread that writes a bitmap for QuestionPhotoFragment to temp.jpg under the app cache
 * path and stores that path in the fragment's imagePath.
 */
package com.fenvolio.pclass.answer;

import android.graphics.Bitmap;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;

import java.io.IOException;

class SaveBitmapThread extends Thread {

    final QuestionPhotoFragment fragment;

    final Bitmap bitmap;

    SaveBitmapThread(QuestionPhotoFragment questionPhotoFragment, Bitmap bitmap) {
        this.fragment = questionPhotoFragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            // imagePath is set before saving, so it holds the path even when the write throws.
            this.fragment.imagePath = StoragePaths.getCachePath(this.fragment.getAppContext()) + "temp.jpg";
            FileUtil2.saveBitmap(this.fragment.imagePath, this.bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
