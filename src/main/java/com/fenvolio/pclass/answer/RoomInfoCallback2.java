/*
 * Handles the outcome of a room request for AnswerMarkFragment's submission. When the room is
 * ready it toasts a response, submits the answers and schedules RemoveFragmentRunnable 1000 ms
 * later. A room state of 0 also hides GroupTchActivity's fragments and posts a
 * PushChangeEvent(false). On error it toasts a failure and re-enables the back button. Both error
 * and cancel clear submitting.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PushChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

class RoomInfoCallback2 implements RoomCallback {

    final AnswerMarkFragment fragment;

    RoomInfoCallback2(AnswerMarkFragment answerMarkFragment) {
        this.fragment = answerMarkFragment;
    }

    @Override
    public void onRoomReady(@NotNull PRoomInfo pRoomInfo) {
        ToastUtil.showShort(this.fragment.getAppContext(), R.string.answer_mark_response);
        this.fragment.submitAnswers();
        if (pRoomInfo.getState() == 0) {
            // The instanceof check skips the visibility change when the fragment sits in any other
            // activity.
            if (this.fragment.getActivity() instanceof GroupTchActivity) {
                ((GroupTchActivity) this.fragment.getActivity()).notifyFragmentsVisibility(false);
            }
            EventBus.getDefault().post(new PushChangeEvent(false));
        }
        new Handler().postDelayed(new RemoveFragmentRunnable(this), 1000);
    }

    @Override
    public void onError(@NotNull Exception exc) {
        ToastUtil.showShort(this.fragment.getAppContext(), R.string.pp_submit_fail);
        this.fragment.backButtonLayout.setEnabled(true);
        this.fragment.submitting = false;
    }

    @Override
    public void onCancel() {
        this.fragment.submitting = false;
    }
}
