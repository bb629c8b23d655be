/*
 * Runnable run on the UI thread after a forced download fails; it shows a short toast asking the
 * user to retry.
 */
package com.fenvolio.pclass.update;

import com.obvivan.tools.util.ToastUtil;

/**
 *  提示更新错误
 */
class ShowErrorTask
    implements Runnable
{
    final DownloadTask downloadTask;

    ShowErrorTask(DownloadTask downloadtask)
	{
        downloadTask = downloadtask;
    }

    public void run()
    {
        ToastUtil.showShort(downloadTask.downloader.activity, "更新错误，请重试");
    }
}
