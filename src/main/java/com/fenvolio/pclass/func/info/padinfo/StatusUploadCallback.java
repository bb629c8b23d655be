/*
 * Handles the result of the status upload. On failure the zip built by PadStatusUploadThread is
 * copied to status.zip under the log path, leaving a copy of the report in the log directory.
 * Nothing in this class updates the view.
 */
package com.fenvolio.pclass.func.info.padinfo;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.http.okHttp.callback.StringCallback;
import com.squareup.okhttp.Request;

import org.jetbrains.annotations.Nullable;

public final class StatusUploadCallback extends StringCallback {

    final PadStatusUploadThread thread;

    final String zipPath;

    StatusUploadCallback(PadStatusUploadThread thread, String zipPath) {
        this.thread = thread;
        this.zipPath = zipPath;
    }

    @Override
    public void onFailure(@Nullable Request request, @Nullable Exception exception) {
        String targetPath = StoragePaths.getLogPath(thread.presenter.getView().getActivity().getApplicationContext())
                + "status.zip";
        FileUtil2.copyFile(zipPath, targetPath);
    }

    @Override
    public void onResponse(@Nullable String response) {
        if (response == null) {
            throw new NullPointerException();
        }
        response.equals("ok");
    }
}
