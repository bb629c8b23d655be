/*
 * Background download loop for the forced update. It opens an HTTP connection to the downloader's
 * url and copies the body into the cache-dir APK in 512-byte chunks, reporting progress through
 * progressHandler. At end of stream it sends message 2 and cancels the dialog. On any exception it
 * logs, posts ShowErrorTask to the UI thread and cancels the dialog.
 */
package com.fenvolio.pclass.update;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新
 */
class DownloadTask
    implements Runnable
{
    final ApkDownloader downloader;

    DownloadTask(ApkDownloader apkdownloader)
	{
        downloader = apkdownloader;
    }

    public void run()
    {
		try
        {
            int downloaded = 0;
            HttpURLConnection httpurlconnection = (HttpURLConnection)(new URL(downloader.url)).openConnection();
            httpurlconnection.connect();
            // getContentLength returns -1 when the size is unknown; progress is then left
            // unchanged while the bytes are still written.
            int total = httpurlconnection.getContentLength();
            InputStream inputstream = httpurlconnection.getInputStream();
            try
            {
            File file = new File(StoragePaths.getCachePath(downloader.activity), downloader.apkName);
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            try
            {
            byte buffer[] = new byte[512];
            do
            {
                int count = inputstream.read(buffer);
                // Example: after 2048 of 4096 bytes, progress is (int)(0.5f * 100) = 50. Message 1
                // is sent after every read, including the final one.
                downloaded += count;
                if (total > 0)
                    downloader.progress = (int)((float)downloaded / (float)total * 100F);
                downloader.progressHandler.sendEmptyMessage(1);
                // read returns -1 at end of stream, and that ends the loop as a finished download
                // before anything more is written.
                if (count <= 0)
                {
                    downloader.progressHandler.sendEmptyMessage(2);
                    downloader.dialog.cancel();
                    break;
                } else
                {
                    fileoutputstream.write(buffer, 0, count);
                }
            } while (!downloader.cancelled);
            }
            finally
            {
                fileoutputstream.close();
            }
            }
            finally
            {
                inputstream.close();
            }
        }
        catch (Exception exception)
        {
            Logger.logError(String.valueOf(DownloadTask.class) + "- " + exception.toString());

            downloader.activity.runOnUiThread(new ShowErrorTask(this));
            downloader.dialog.cancel();
        }
    }
}
