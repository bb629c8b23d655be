/*
 * Builds and sends a status report off the main thread: the bean is serialized to JSON in
 * status.txt under the cache path, zipped into status.zip together with the bean's path when it
 * has one, and uploaded with a StatusUploadCallback that keeps the zip path.
 */
package com.fenvolio.pclass.func.info.padinfo;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;
import com.fenvolio.pclass.network.ZipHelper;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.old.http.bean.PadInfoBean;
import com.google.gson.Gson;

public final class PadStatusUploadThread extends Thread {

    final PadInfoPresenter presenter;

    final PadInfoBean padInfo;


    PadStatusUploadThread(PadInfoPresenter presenter, PadInfoBean padInfo) {
        this.presenter = presenter;
        this.padInfo = padInfo;
    }

    @Override
    public void run() {

        Gson gson = new Gson();

        String json = gson.toJson(padInfo);
        String jsonPath = StoragePaths.getCachePath(presenter.getView().getActivity().getApplicationContext())
                + "status.txt";
        FileUtil2.saveStringToFile(jsonPath, json);

        String zipPath = StoragePaths.getCachePath(presenter.getView().getActivity().getApplicationContext())
                + "status.zip";
        if (padInfo.getPath() != null) {
            ZipHelper.INSTANCE.zip(zipPath, jsonPath, padInfo.getPath());
        } else {
            // Without a path, only the JSON file goes into the archive.
            ZipHelper.INSTANCE.zip(zipPath, jsonPath);
        }

        // Checked after zipping, so no request is sent while the view is closing.
        if (presenter.getView().isClosing()) {
            return;
        }
        // The zip path goes to the callback too, so a failed upload can keep a copy of the
        // archive.
        ApiRequests.uploadImage(presenter.getView().getActivity().getApplicationContext(),
                zipPath, new StatusUploadCallback(this, zipPath));
    }
}
