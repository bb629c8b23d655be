/*
 * Click handler that stops recording: it opens the busy window, disables the record button for 5
 * seconds, shows loading and, 5000 ms later, runs StopRecordingRunnable, adding 2000 ms to the
 * reported time only when recording was active.
 */
package com.fenvolio.whiteboard.board;

import android.os.Handler;
import android.view.View;

import com.obvivan.tools.util.ButtonDelayUtil;

class StopRecordClickListener implements View.OnClickListener {
    final WhiteBoardFragment board;

    StopRecordClickListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        if (board.isBusy) {
            return;
        }
        board.startBusyWindow();
        ButtonDelayUtil.disableForSeconds(board.wb_btn_record_v, 5);
        board.wbView.isDrawingPaused();
        int delayMs = 0;
        if (board.videoRecorder.isRecording()) {
            delayMs = 2000;
        }
        board.showLoadingState(false);
        board.wbView.updateView();
        new Handler().postDelayed(new StopRecordingRunnable(this, delayMs), 5000);
    }
}
