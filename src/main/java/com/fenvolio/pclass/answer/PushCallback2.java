/*
 * Handles the result of ending a push from WbAnswerFragment. On success it shows a toast and moves
 * the fragment to state 0. It saves and uploads answers when the grid is not empty, clears the
 * local answer table and tells a GroupTchActivity host to update fragment visibility. It then
 * posts PushChangeEvent(false) on EventBus and removes the fragment 1.5 seconds later.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.dao.WbAnswerDao;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PushChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

class PushCallback2 implements RoomCallback {

    final WbAnswerFragment fragment;
    final View view;

    PushCallback2(WbAnswerFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onRoomReady(@NotNull PRoomInfo info) {
        ToastUtil.showShort(fragment.getAppContext(), R.string.push_finished);
        fragment.applyState(0);
        if (fragment.answerAdapter.getItemCount() != 0) {
            fragment.saveAndUploadAnswers();
        }
        new WbAnswerDao(fragment.getAppContext()).clear();
        if (fragment.getActivity() instanceof GroupTchActivity) {
            ((GroupTchActivity) fragment.getActivity()).notifyFragmentsVisibility(false);
        }
        EventBus.getDefault().post(new PushChangeEvent(false));

        new Handler().postDelayed(new RemoveFragmentRunnable2(this), 1500);
    }

    @Override
    public void onError(@NotNull Exception e) {
        // Error and cancel both release the submitting guard and re-enable the clicked view so the
        // action can be retried.
        fragment.submitting = false;
        view.setEnabled(true);
        ToastUtil.showShort(fragment.getAppContext(), R.string.dialog_msg_dialog_remind);
    }

    @Override
    public void onCancel() {
        fragment.submitting = false;
        view.setEnabled(true);
        ToastUtil.showShort(fragment.getAppContext(), R.string.dialog_msg_dialog_remind);
    }

}
