/*
 * Decodes the image at path on its own thread. If decoding succeeds, it posts a
 * GroupFragmentAddRunnable to the main looper one second later so the fragment work runs on the UI
 * thread.
 */
package com.fenvolio.pclass.old.page.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

class GroupTchBitmapThread extends Thread {
    final GroupTchActivity activity;
    final String path;

    GroupTchBitmapThread(GroupTchActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        super.run();

        final Bitmap mCurrentPhotoBitmap = BitmapFactory.decodeFile(path);
        // A file that cannot be decoded gives null, and the thread ends without showing any
        // fragment.
        if (mCurrentPhotoBitmap == null) return;
        (new Handler(Looper.getMainLooper())).postDelayed(new GroupFragmentAddRunnable(this, mCurrentPhotoBitmap), 1000);
    }
}
