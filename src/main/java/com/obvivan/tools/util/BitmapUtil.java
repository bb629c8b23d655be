/*
 * Shrinks images by decoding them with a sample size chosen from their bounds and re-encodes the
 * result as JPEG. Both compress paths read dimensions first with inJustDecodeBounds, pick a size
 * so the longer side fits a limit, decode again, and write through saveJpeg. compressImageFile
 * overwrites the source file in place. compressAndSaveBitmap recycles the caller's bitmap, so that
 * bitmap must not be used after the call.
 */
package com.obvivan.tools.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 常用的图片操作.
 */

public class BitmapUtil {

    /**
     * 将图片的大小压缩到指定大小
     *
     * @param imagePath 图片文件路径
     * @return 文件路径
     */
    public static String compressImageFile(String imagePath) {
        int maxWidth = 1920;
        int maxHeight = 1280;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(imagePath, opts);
        // Integer division rounds down. For example, 4000x3000 gives 4000/1920 = 2, so about
        // 2000x1500 is decoded. A square image matches neither branch and keeps a sample size of
        // 1.
        int inSampleSize = 1;
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        if (outWidth > outHeight && outWidth > maxWidth) {
            inSampleSize = outWidth / maxWidth;
        } else if (outWidth < outHeight && outHeight > maxHeight) {
            inSampleSize = outHeight / maxHeight;
        }

        // The guard matters because an image only slightly larger than the limit (for example
        // 2000/1920 = 1) is fine, but a zero from the division would not be.
        opts.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        opts.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(imagePath, opts);
        // Writes back to imagePath, so the original file is replaced by a quality-50 JPEG. The
        // saveJpeg result is ignored, and the path is returned even if writing failed.
        saveJpeg(imagePath, bm);
        return imagePath;
    }

    /**
     * 保存bitmap到jpg文件.
     *
     * @param fullPath 路径
     * @param bm       bitmap
     * @return 全路径
     */
    public static String saveJpeg(String fullPath, Bitmap bm) {
        try {
            File f = new File(fullPath);
            // The parent directory is created if missing, so a path in a new folder can be
            // written.
            File dir = new File(f.getParent());
            if (!dir.exists())
                dir.mkdirs();

            FileOutputStream out = new FileOutputStream(f);
            try {
                // Uses quality 50. Any stream failure is caught below, logged under the "FileUtil"
                // tag, and reported as a null return.
                bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
            } finally {
                out.close();
            }
            return fullPath;
        } catch (FileNotFoundException e) {
            Log.e("FileUtil", "Failed: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("FileUtil", "Failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 压缩Bitmap，并保存到本地
     *
     * @param fullPath 保存路径
     * @param mbp      bitmap
     */
    public static String compressAndSaveBitmap(String fullPath, Bitmap mbp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mbp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        baos.reset();
        int quality = 0xA;//压缩阈值
        // Only this quality-10 encoding stays in the buffer because reset emptied it, and the
        // later decodes read from these bytes.
        mbp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        Bitmap newBitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        newBitmap = BitmapFactory.decodeStream(isBm, null, opts);
        opts.inJustDecodeBounds = false;
        int inSampleSize = 1;
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        final float maxWidth = 220f;
        final float maxHeight = 150f;
        if (outWidth > outHeight && outWidth > maxWidth) {
            // Here ceil rounds up, unlike compressImageFile. For example, 1000x600 gives
            // ceil(1000/220) = 5, which decodes to 200x120 and fits within 220x150.
            inSampleSize = (int) Math.ceil(outWidth / maxWidth);
        } else if (outWidth < outHeight && outHeight > maxHeight) {
            inSampleSize = (int) Math.ceil(opts.outHeight / maxHeight);
        }
        opts.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        // A fresh stream over the same bytes is needed because the bounds-only decode already
        // consumed the previous one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        newBitmap = BitmapFactory.decodeStream(isBm, null, opts);
        // The sampled bitmap is written again as a quality-50 JPEG. fullPath is returned even when
        // saveJpeg returned null.
        saveJpeg(fullPath, newBitmap);
        if (newBitmap != null && !newBitmap.isRecycled()) {
            newBitmap.recycle();
        }

        if (mbp != null && !mbp.isRecycled()) {
            mbp.recycle();
        }
        return fullPath;
    }
}
