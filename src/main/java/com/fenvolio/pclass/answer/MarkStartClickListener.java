/*
 * Click handler for the courseware fragment's start button. If a room is open in a state other
 * than 1, it shows the push dialog and stops. A press while userRole isn't 2 sets it to 2, shows a
 * sending popup and downloads the fragment's url argument with DownloadCallback; presses after
 * that disable the button and send room state 1, handled by MarkRoomCallback.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.popup.ProgressPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.DownloadHelper;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.session.PushDialogHelper;

class MarkStartClickListener implements View.OnClickListener {

    final CoursewareFragment fragment;

    MarkStartClickListener(CoursewareFragment coursewareFragment) {
        this.fragment = coursewareFragment;
    }

    @Override
    public void onClick(View view) {
        if (RoomStateHolder.accessor.getInstance().checkRoomExit() && RoomStateHolder.accessor.getInstance().getState() != 1) {
            PushDialogHelper.INSTANCE.showPushDialog(this.fragment.getActivity());
            return;
        }
        if (this.fragment.userRole != 2) {
            // userRole changes before the download starts, so a second press takes the room-state
            // branch even while the download is still running.
            this.fragment.userRole = 2;
            this.fragment.loadingDialog = new ProgressPopup(this.fragment.getAppContext());
            this.fragment.loadingDialog.setTextRes(R.string.loading_send);
            this.fragment.loadingDialog.setShowProgress(true);
            this.fragment.loadingDialog.show(this.fragment.getActivity());
            this.fragment.httpCall = DownloadHelper.startDownload(this.fragment.getActivity(), this.fragment.getArguments().getString("url"), new DownloadCallback(this));
        } else {
            this.fragment.actionButton.setEnabled(false);
            this.fragment.sendRoomState(1, new MarkRoomCallback(this));
        }
    }

}
