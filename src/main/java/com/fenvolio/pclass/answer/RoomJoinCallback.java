/*
 * Receives the result of the room setup started by JoinRoomClickListener. Cancel and error both
 * enable layoutContainer again after the click disabled it; error also shows a toast. On success
 * it makes the page's WebView run getAnswerJson and shows a toast that the class was joined. It
 * then tells a GroupTchActivity host to hide its fragments and runs DismissRunnable 200 ms later.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.obvivan.tools.util.ToastUtil;

import org.jetbrains.annotations.NotNull;

class RoomJoinCallback implements RoomCallback {
    final JoinRoomClickListener owner;

    RoomJoinCallback(JoinRoomClickListener listener) {
        owner = listener;
    }

    public void onCancel() {
        owner.owner.layoutContainer.setEnabled(true);
    }

    public void onError(@NotNull Exception exception) {
        ToastUtil.showShort(owner.owner.getAppContext(), R.string.error_message);
        owner.owner.layoutContainer.setEnabled(true);
    }

    public void onRoomReady(@NotNull PRoomInfo roomInfo) {
        owner.owner.webView.loadUrl("javascript:getAnswerJson()");
        ToastUtil.showShort(owner.owner.getAppContext(), R.string.joined_the_class_successful);
        if (owner.owner.getActivity() instanceof GroupTchActivity) {
            ((GroupTchActivity) owner.owner.getActivity()).notifyFragmentsVisibility(false);
        }
        (new Handler()).postDelayed(new DismissRunnable(this), 200L);
    }
}
