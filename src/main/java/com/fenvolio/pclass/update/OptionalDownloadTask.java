/*
 * Background download for the optional update. It streams the url into the cache-dir APK in
 * 512-byte chunks and sends message 1 after each read. At end of stream it sends message 2 and
 * cancels the dialog, and the loop also stops once downloader.cancelled is true. On failure it
 * logs, posts SendErrorTask to the main looper and cancels the dialog.
 */
package com.fenvolio.pclass.update;

import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class OptionalDownloadTask
    implements Runnable
{
    final OptionalApkDownloader downloader;

    OptionalDownloadTask(OptionalApkDownloader optionalapkdownloader)
	{
        downloader = optionalapkdownloader;
    }

    public void run()
    {
		try
        {
            int downloaded;
            int total;
            File file;
            int count;
            byte buffer[];
            FileOutputStream fileoutputstream;
			downloaded = 0;
			HttpURLConnection httpurlconnection = (HttpURLConnection)(new URL(downloader.url)).openConnection();
			httpurlconnection.connect();
			total = httpurlconnection.getContentLength();
			InputStream inputstream = httpurlconnection.getInputStream();
			try
			{
			file = new File(StoragePaths.getCachePath(downloader.activity), downloader.apkName);
			fileoutputstream = new FileOutputStream(file);
			try
			{
			buffer = new byte[512];
			do
			{
				count = inputstream.read(buffer);
				downloaded += count;
				// A length of -1 means the size is unknown, and progress then keeps its old value.
				// Example: 1536 of 3072 bytes gives 50.
				if(total > 0)
					downloader.progress = (int)((float)downloaded / (float)total * 100F);
				downloader.progressHandler.sendEmptyMessage(1);
				if(count <= 0)
				{
					downloader.progressHandler.sendEmptyMessage(2);
					downloader.dialog.cancel();
					break;
				}
				fileoutputstream.write(buffer, 0, count);
			} while(!downloader.cancelled);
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
            Logger.logError(String.valueOf(OptionalDownloadTask.class) + "- " + exception.toString());
            (new Handler(Looper.getMainLooper())).post(new SendErrorTask(this));
            downloader.dialog.cancel();
        }
		
    }
}
