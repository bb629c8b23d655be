/*
 * Background thread that decodes temp.jpg from the cache directory. On success it stores the path
 * in the fragment's imagePath and posts a BitmapShowRunnable to the UI thread to show the image.
 */
package com.fenvolio.pclass.answer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvivan.tools.util.StoragePaths;

class PhotoLoadThread extends Thread {
    final CaptureClickListener parent;
    PhotoLoadThread(CaptureClickListener parent) { this.parent = parent; }
    @Override
    public void run() {
        try {
            String path = StoragePaths.getCachePath(this.parent.parent.getAppContext()) + "temp.jpg";
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With false, the decoder loads the full pixels and not only the image bounds, so the
            // whole image is held in memory.
            opts.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
            // A file that does not decode leaves imagePath and the shown image as they were.
            if (bmp == null) {
                return;
            }
            this.parent.parent.imagePath = path;
            this.parent.parent.getActivity().runOnUiThread(new BitmapShowRunnable(this, bmp));
        } catch (Exception e) { e.printStackTrace(); }
    }
}
