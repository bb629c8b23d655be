/*
 * Handles the cancel button of an optional-update dialog by telling the downloader's listener the
 * check is done, setting the downloader's cancelled flag, storing TimeUtil.currentHour() under
 * "last_time_cancel_update", then cancelling the dialog.
 */
package com.fenvolio.pclass.update;

import android.content.DialogInterface;

import com.obvivan.tools.util.TimeUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;

/**
 * Listener for cancel event: stops the download and saves the cancel time
 */
class OptionalCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final OptionalApkDownloader downloader;

    OptionalCancelListener(OptionalApkDownloader optionalapkdownloader)
	{
        downloader = optionalapkdownloader;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The listener may be absent; the null check lets cancelling proceed without a callback.
        if (downloader.listener != null)
            downloader.listener.onCheckDone();
        downloader.cancelled = true;
        SpUtil.putInt(downloader.activity.getApplicationContext(), "last_time_cancel_update", TimeUtil.currentHour());
        dialoginterface.cancel();
    }
}
