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
            int i;
            int j;
            File file;
            int k;
            byte abyte1[];
            FileOutputStream fileoutputstream;
			i = 0;
			HttpURLConnection httpurlconnection = (HttpURLConnection)(new URL(downloader.url)).openConnection();
			httpurlconnection.connect();
			j = httpurlconnection.getContentLength();
			InputStream inputstream = httpurlconnection.getInputStream();
			try
			{
			file = new File(StoragePaths.getCachePath(downloader.activity), downloader.apkName);
			fileoutputstream = new FileOutputStream(file);
			try
			{
			abyte1 = new byte[512];
			do
			{
				k = inputstream.read(abyte1);
				i += k;
				if(j > 0)
					downloader.progress = (int)((float)i / (float)j * 100F);
				downloader.progressHandler.sendEmptyMessage(1);
				if(k <= 0)
				{
					downloader.progressHandler.sendEmptyMessage(2);
					downloader.dialog.cancel();
					break;
				}
				fileoutputstream.write(abyte1, 0, k);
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
