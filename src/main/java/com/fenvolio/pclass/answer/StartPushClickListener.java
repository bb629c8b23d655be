/*
 * Starts pushing the whiteboard as a question. The click is ignored while recording, and it opens
 * the push dialog instead when checkRoomExit is true. Otherwise it hides the whiteboard, disables
 * the class bar and clears the stored answers. It then saves and compresses the board image,
 * stores its path as "push_path", and uploads it to the "pcl_redis_ip" host.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.BitmapUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.dao.WbAnswerDao;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.session.PushDialogHelper;

class StartPushClickListener implements View.OnClickListener {

    final WhiteboardPageFragment fragment;

    StartPushClickListener(WhiteboardPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.whiteboardFragment.isRecording()) {
            return;
        }
        if (RoomStateHolder.getInstance().checkRoomExit()) {
            PushDialogHelper.INSTANCE.showPushDialog(fragment.getActivity());
            return;
        }
        fragment.setWhiteboardVisible(false);
        fragment.openPclassBar.setEnabled(false);
        new WbAnswerDao(fragment.getAppContext()).clear();
        String host = SpUtil.getString2(fragment.getAppContext(), "pcl_redis_ip", "");
        String path = ApiRequests.createRawImageName(fragment.getAppContext());

        // The order matters: the image is written first, compressed next, and only then uploaded.
        fragment.whiteboardFragment.saveBoardImage(path);
        BitmapUtil.compressImageFile(path);

        // PushCallback later reads this key to find the image for the review.
        SpUtil.putString(fragment.getAppContext(), "push_path", path);

        ApiRequests.uploadFileToHost(fragment.getAppContext(), path, host, new AttachUploadCallback(this, host));
    }
}
