/*
 * Runnable posted to the main looper when the optional download fails. It shows a short toast
 * pointing the user to the app store.
 */
package com.fenvolio.pclass.update;

import com.obvivan.tools.util.ToastUtil;

/**
 * 发送错误
 */
class SendErrorTask
    implements Runnable
{
    final OptionalDownloadTask owner;

    SendErrorTask(OptionalDownloadTask optionaldownloadtask)
	{
        owner = optionaldownloadtask;
    }

    public void run()
    {
        ToastUtil.showShort(owner.downloader.activity, "更新发送错误，请到应用商店下载最新版本");
    }
}
