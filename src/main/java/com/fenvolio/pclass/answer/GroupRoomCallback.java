/*
 * Answers the room update started by PageClickListener. When the room is ready, it reports page 1,
 * loads the localMasterUrl argument in the web view and, inside a GroupTchActivity, calls
 * notifyFragmentsVisibility(true). A cancel re-enables the action button that the click disabled,
 * and an error opens confirm dialog 1 with this same callback.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import org.jetbrains.annotations.NotNull;

class GroupRoomCallback implements RoomCallback {
    final PageClickListener parent;

    GroupRoomCallback(PageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onRoomReady(PRoomInfo roomInfo) {
        this.parent.fragment.onPageChanged(1);
        this.parent.fragment.webView.loadUrl(this.parent.fragment.getArguments().getString("localMasterUrl"));
        if (this.parent.fragment.getActivity() instanceof GroupTchActivity) {
            ((GroupTchActivity) this.parent.fragment.getActivity()).notifyFragmentsVisibility(true);
        }
    }

    @Override
    public void onCancel() {
        this.parent.fragment.actionButton.setEnabled(true);
    }

    @Override
    public void onError(@NotNull Exception exception) {
        this.parent.fragment.showConfirmDialog(1, this);
    }
}
