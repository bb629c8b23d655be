/*
 * Handles the start-room result for CoursewareFragment through StartRoomClickListener. On ready it
 * logs the action with the courseware id, moves to page 0 and, inside GroupTchActivity, passes
 * false to notifyFragmentsVisibility. Cancel re-enables the action button. Error opens the close
 * dialog with 0 and this callback.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.session.ActionLogger;

import org.jetbrains.annotations.NotNull;

class StartRoomCallback implements RoomCallback {

    final StartRoomClickListener host;

    StartRoomCallback(StartRoomClickListener host) {
        this.host = host;
    }

    @Override
    public void onRoomReady(PRoomInfo roomInfo) {
        ActionLogger.INSTANCE.logActionAsync(host.host.getAppContext(), host.host.coursewareId, 1, 4);
        host.host.onPageChanged(0);

        // The instanceof check skips the notification in any other activity, and also when
        // getActivity returns null.
        if (host.host.getActivity() instanceof GroupTchActivity) {
            ((GroupTchActivity) host.host.getActivity()).notifyFragmentsVisibility(false);
        }
    }

    @Override
    public void onCancel() {
        host.host.actionButton.setEnabled(true);
    }

    @Override
    public void onError(@NotNull Exception e) {
        host.host.showCloseDialog(0, this);
    }
}
