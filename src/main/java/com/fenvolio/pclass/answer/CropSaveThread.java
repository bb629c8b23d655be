/*
 * Background thread that writes the crop view's bitmap to a newly named image file and then
 * returns to the UI thread. On success it queues FileDeleteRunnable with the path. On an
 * IOException it shows a network error toast, hides pickPanel and re-enables popupView.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;

import java.io.IOException;

class CropSaveThread extends Thread {
    final SubmitClickListener owner;

    CropSaveThread(SubmitClickListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        // path doubles as the success flag for the branches below: non-null only when both the
        // naming and the save finished.
        String path = null;
        try {
            path = ApiRequests.createImageName(owner.owner.getAppContext());
            FileUtil2.saveBitmap(path, owner.owner.cropView.getCroppedBitmap());
        } catch (IOException e) {
            e.printStackTrace();
            // Resetting path sends an error to the failure branch even if a file name had already
            // been created.
            path = null;
        }

        // The upload starts only while the activity is still alive. A failed save resets the
        // panel and popupView as a failed upload does.
        if (path != null && owner.owner.getActivity() != null && !owner.owner.getActivity()
                .isFinishing()) {
            owner.owner.getActivity().runOnUiThread(new FileDeleteRunnable(this, path));
        } else if (path == null && owner.owner.getActivity() != null && !owner.owner.getActivity()
                .isFinishing()) {
            // Neither branch runs when the activity is null or finishing, so the result is then
            // dropped without any UI change.
            owner.owner.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(owner.owner.getAppContext(), R.string.net_error);
                    owner.owner.pickPanel.setVisibility(View.GONE);
                    owner.owner.popupView.setEnabled(true);
                }
            });
        }

    }
}
