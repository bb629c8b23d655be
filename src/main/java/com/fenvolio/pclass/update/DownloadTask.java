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
            int i = 0;
            HttpURLConnection httpurlconnection = (HttpURLConnection)(new URL(downloader.url)).openConnection();
            httpurlconnection.connect();
            int j = httpurlconnection.getContentLength();
            InputStream inputstream = httpurlconnection.getInputStream();
            try
            {
            File file = new File(StoragePaths.getCachePath(downloader.activity), downloader.apkName);
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            try
            {
            byte abyte0[] = new byte[512];
            do
            {
                int k = inputstream.read(abyte0);
                i += k;
                if (j > 0)
                    downloader.progress = (int)((float)i / (float)j * 100F);
                downloader.progressHandler.sendEmptyMessage(1);
                if (k <= 0)
                {
                    downloader.progressHandler.sendEmptyMessage(2);
                    downloader.dialog.cancel();
                    break;
                } else
                {
                    fileoutputstream.write(abyte0, 0, k);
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
