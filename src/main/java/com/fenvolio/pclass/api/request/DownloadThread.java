/*
 * Saves an activity download's body, on its own thread, to a cache file named by hashing the URL.
 * An existing file whose size equals the response's content length is returned as is; otherwise
 * the body goes to a .temp file next to it, renamed once the stream ends. Progress, completion,
 * errors and stops reach the activity's UI thread as small Runnable tasks, each skipped once the
 * activity is finishing. The copy continues while the owner's downloading flag stays set and the
 * activity is not finishing.
 */
package com.fenvolio.pclass.api.request;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class DownloadThread extends Thread {

    final ActivityDownloadCallback owner;
    final ResponseBody body;

    DownloadThread(ActivityDownloadCallback owner, ResponseBody body) {
        this.owner = owner;
        this.body = body;
    }


    @Override
    public void run() {
        File file, downloading;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            try {
                input = body.byteStream();
            } catch (IOException e) {
                Logger.logError(getClass() + "- " + e.toString());
            }

            String path = StoragePaths.getCachePath(owner.activity.getApplicationContext())
                    + StringUtil.hashFileName(owner.url);
            file = new File(path);

            long contentLength = 0;
            try {
                contentLength = body.contentLength();
            } catch (IOException e) {
                Logger.logError(getClass() + "- " + e.toString());
            }

            boolean isCached = file.exists();

            if (isCached) {
                long currentBytes = 0;
                try {
                    // If this size check throws, currentBytes stays 0, so the cached file then
                    // matches only when contentLength is also 0.
                    currentBytes = FileUtil2.getAvailableBytes(file);
                } catch (Exception e) {
                    Logger.logError(getClass() + "- " + e.toString());
                }
                // A cached file of the expected size is handed back without downloading again
                if (currentBytes == contentLength) {
                    if (!owner.activity.isFinishing()) {
                        final File file1 = new File(path);
                        owner.activity.runOnUiThread(new CachedFileTask(this, file1));
                    }
                    return;
                }
                FileUtil2.deleteFile(file.getAbsolutePath());
            }
            try {
                FileUtil2.deleteFile(file.getAbsolutePath());
            } catch (Exception e) {
                Logger.logError(getClass() + "- " + e.toString());
            }
            // Download into a temporary file and rename it once complete
            downloading = new File(path + ".temp");
            output = new FileOutputStream(downloading);
            byte buffer[] = new byte[512];
            int count = 0;
            int readBytes;
            int percent = 0;
            int currentPercent = 0;
            // Leaving the loop because the flag was cleared or the activity is finishing skips the
            // rename, leaves the partial .temp file, and posts a StoppedTask unless the activity
            // is finishing.
            do {
                readBytes = input.read(buffer);
                count += Math.max(readBytes, 0);
                // Float division gives whole percentages, e.g. 1024 of 4096 bytes is 25; an
                // unknown or zero length keeps it at 0, so nothing is posted.
                percent = contentLength > 0 ? (int)(100 * (count / (float)contentLength)) : 0;
                if (currentPercent != percent) {
                    if (!owner.activity.isFinishing()) {
                        owner.activity.runOnUiThread(new ProgressTask(this, percent));
                    }
                    currentPercent = percent;
                }
                // End of stream: the temp file is closed and renamed over the final path, then
                // onFinish is scheduled and the flag cleared.
                if (readBytes <= 0) {
                    output.close();
                    input.close();

                    final File file1 = new File(path);

                    downloading.renameTo(file1);

                    if (!owner.activity.isFinishing()) {
                        owner.activity.runOnUiThread(new DownloadedFileTask(this, file1));
                    }

                    owner.downloading = false;
                    return;
                }
                output.write(buffer, 0, readBytes);
            } while (owner.downloading && !owner.activity.isFinishing());
        } catch (Exception e) {
            Logger.logError("startDown error1: " + e.toString() + " " + owner.url + " " + owner.downloading);
            if (!owner.activity.isFinishing()) {
                owner.activity.runOnUiThread(new ErrorTask(this, e));
            }
            // Returning from the catch still runs finally, so the streams are closed before the
            // thread ends without posting a StoppedTask.
            return;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                Logger.logError(DownloadThread.class + "- " + e.toString());
            }
        }
        if (!owner.activity.isFinishing()) {
            owner.activity.runOnUiThread(new StoppedTask(this));
        }
    }
}
