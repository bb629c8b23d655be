/*
 * Handles the outcome of a test answer submission for StuInTestActivity on the handler's thread.
 * On what 491 it logs an action and updates either the submit button or the result view by room
 * state. It then saves the end time and last answer in shared preferences and stops the timer
 * thread. On what 492 it shows a failure toast and re-enables the button; other message codes are
 * ignored.
 */
package com.fenvolio.pclass.old.page.activities;

import android.os.Handler;
import android.os.Message;

import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.session.ActionLogger;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

class TestMessageHandler extends Handler {
    final StuInTestActivity activity;

     TestMessageHandler(StuInTestActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // submit succeeded
            case 491:
                // The answered flag, set by RestartTestConfirmListener, picks the logged code: 10
                // when set, after which the flag is cleared, and 11 otherwise. Both calls pass 4
                // before that code.
                if(activity.answered) {

                    activity.answered = false;
                    ActionLogger.INSTANCE.logActionAsync(activity.getApplicationContext(),activity.pushId,4, 10);
                }else {
                    ActionLogger.INSTANCE.logActionAsync(activity.getApplicationContext(),activity.pushId,4,11);
                }
                // With any label other than se_test_submit, the button text only changes to
                // se_test_closed; the room-state display runs only when the button shows
                // se_test_submit.
                if(!activity.submitButton.getText().toString().equals(activity.getResources().getString(R.string.se_test_submit))) {
                    activity.submitButton.setText(R.string.se_test_closed);
                }else {
                    // States 8, 9 and 11 show the formatted answer and a right or wrong icon, and
                    // state 10 shows the answer as an image in answerThumb. Any other state shows
                    // nothing.
                    switch (RoomStateHolder.accessor.getInstance().getState()) {
                        case 9:
                        case 8:
                        case 11:
                            // formatAnswer's second argument is true only in state 9.
                            activity.lastAnswerText.setText(activity.formatAnswer(activity.answerValue, RoomStateHolder.accessor.getInstance().getState() == 9));
                            // Correctness is a plain string match of answerValue against
                            // getRightOptionIndex, so both must use the same format.
                            if(activity.testInfo.getRightOptionIndex().equals(activity.answerValue)) {
                                activity.resultIcon.setBackgroundResource(R.drawable.se_icon_right);
                            }else {
                                activity.resultIcon.setBackgroundResource(R.drawable.se_icon_wrong);
                            }
                            break;
                        case 10:
                            // In state 10, answerValue is handed to the image loader as the image
                            // source.
                            ImageLoaderHelper.getInstance().display(activity.answerValue, activity.answerThumb);
                            activity.answerThumb.setOnClickListener(new TagViewClickListener(this));
                            break;
                    }
                }
                // The value is pushId, '*' and the current time in milliseconds; for example push
                // "p" at 1000 ms stores "p*1000".
                SpUtil.putString(activity.getApplicationContext(),activity.getEndTimeKey(),activity.pushId + "*" + System.currentTimeMillis());
                SpUtil.putString(activity.getApplicationContext(),"last_answer",activity.pushId + "*" + activity.answerValue);
                // The timer is stopped by clearing its running flag; a null timerThread is
                // skipped.
                if(activity.timerThread != null) {
                    activity.timerThread.running = false;
                }
                break;
            // submit failed
            case 492:
                // A failure is dropped once the activity is gone or finishing, so no toast goes to
                // a closing screen.
                if(activity.getActivity() == null || activity.getActivity().isFinishing()) {
                    break;
                }
                // As in AttachUploadCallback, the toast and the re-enabled button appear only when
                // the label differs from se_test_submit.
                if(!activity.submitButton.getText().toString().equals(activity.getResources().getString(R.string.se_test_submit))) {
                    ToastUtil.showShort(activity.getApplicationContext(),activity.getResources().getString(R.string.upload_fail) + "(01010003)");
                    activity.submitButton.setEnabled(true);
                }
                break;
         }
    }
}
