/*
 * Download listener for WhiteboardPageFragment. Each callback except onProgress first clears
 * owner.httpTask and stops if the activity is gone or finishing. Start stops the loading animation
 * and hides the wait panel. An error that is not a cancellation deletes the partial cache file and
 * shows loading again. Finish clears the whiteboard page and sets the downloaded file as its
 * image.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.api.request.DownloadHelper;

import java.io.File;

class FileTransferCallback extends DownloadHelper.DownloadListener {

    final WhiteboardPageFragment owner;

    FileTransferCallback(WhiteboardPageFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onStart() {
        // httpTask is cleared before the activity check, so the handle is released even while the
        // screen is closing.
        owner.httpTask = null;
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }
        owner.stopLoadingAnim();
        owner.waitPanel.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onError(Exception error) {
        owner.httpTask = null;
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }
//                                                                若取消下载, 则不做删除
        if (error.toString().contains("Canceled")) {
            return;
        }
//                                                                出现错误以后，删除文件
        try {
            // The partial file is the download's ".temp" file; a failed delete is only logged.
            FileUtil2.deleteFile(StoragePaths.getCachePath(owner.getAppContext())
                    + StringUtil.hashFileName(owner.getArguments().getString("markUrl")) + ".temp");
        } catch (Exception e) {
            Logger.logError(FileTransferCallback.class + "- " + e.toString());
        }
        owner.showLoading();
    }

    @Override
    public void onFinish(File file) {
        owner.httpTask = null;
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }
        owner.waitPanel.setVisibility(View.GONE);
        owner.stopLoadingAnim();
        // The page is cleared before the new image path is set.
        owner.whiteboardFragment.clearPage();
        owner.whiteboardFragment.setDrawImagePath(file.getAbsolutePath());
    }
}
