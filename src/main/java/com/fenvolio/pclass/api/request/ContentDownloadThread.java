/*
 * Copies a content download's body into the cache directory on its own thread, under the
 * server-supplied name cut to its last path segment. Any old file at that path is deleted and the
 * body is written in place, with no temporary file. Progress, completion, errors and a stop from
 * clearing the owner's downloading flag are each posted to the main looper as small Runnable tasks
 * that call the listener.
 */
package com.fenvolio.pclass.api.request;

import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ContentDownloadThread extends Thread {

    final ContentDownloadCallback owner;
    final ResponseBody body;
    final String fileName;

    ContentDownloadThread(ContentDownloadCallback owner, ResponseBody body, String fileName) {
        this.owner = owner;
        this.body = body;
        this.fileName = fileName;
    }


    @Override
    public void run() {
        File file;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            try {
                input = body.byteStream();
            } catch (IOException e) {
                Logger.logError(getClass() + "- " + e.toString());
            }

            String path = StoragePaths.getCachePath(owner.context) + baseName(fileName);
            file = new File(path);

            long contentLength = 0;
            try {
                contentLength = body.contentLength();
            } catch (IOException e) {
                Logger.logError(getClass() + "- " + e.toString());
            }

            try {
                FileUtil2.deleteFile(file.getAbsolutePath());
            } catch (Exception e) {
                Logger.logError(getClass() + "- " + e.toString());
            }

            output = new FileOutputStream(file);
            byte buffer[] = new byte[512];
            int count = 0;
            int readBytes;
            int progress = 0, currentPercent = 0;
            do {
                readBytes = input.read(buffer);
                count += Math.max(readBytes, 0);
                if (contentLength > 0) {
                    // Float division keeps the percentage from truncating to zero, so 512 of 2048
                    // bytes gives 25. With an unknown or zero length, progress stays 0 and nothing
                    // is posted.
                    progress = (int) (100 * (count / (float) contentLength));
                }
                if (currentPercent != progress) {
                    new Handler(Looper.getMainLooper()).post(new ProgressPostTask(this, progress));
                    currentPercent = progress;
                }
                // A read returning -1 marks the end of the body: the streams are closed, the file
                // is posted as finished and the flag is cleared before returning.
                if (readBytes <= 0) {
                    output.close();
                    input.close();

                    new Handler(Looper.getMainLooper()).post(new FilePostTask(this, file));

                    owner.downloading = false;
                    return;
                }
                output.write(buffer, 0, readBytes);
            } while (owner.downloading);
        } catch (Exception e) {
            Logger.logError("startDown error1: " + e.toString() + " " + owner.url + " " + owner.downloading);
            new Handler(Looper.getMainLooper()).post(new ErrorPostTask(this, e));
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
                Logger.logError(ContentDownloadThread.class + "- " + e.toString());
            }
        }
        new Handler(Looper.getMainLooper()).post(new StoppedPostTask(this));
    }

    /**
     * Keeps only the text after the last / or \, so a/b\c.txt becomes c.txt. A bare . or ..
     * throws, which run reports through ErrorPostTask, and null passes through as null.
     */
    private static String baseName(String name) throws IOException {
        if (name == null) {
            return null;
        }
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(cut + 1);
        if (base.equals(".") || base.equals("..")) {
            throw new IOException("Invalid file name: " + name);
        }
        return base;
    }


}
