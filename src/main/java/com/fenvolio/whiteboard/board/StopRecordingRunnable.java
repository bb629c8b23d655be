package com.fenvolio.whiteboard.board;

class StopRecordingRunnable implements Runnable {
    final StopRecordClickListener listener;
    final int delay;

    StopRecordingRunnable(StopRecordClickListener listener, int delay) {
        this.listener = listener;
        this.delay = delay;
    }

    @Override
    public void run() {
        listener.board.hideLoading();
        listener.board.videoRecorder.stopRecording();
        if (listener.board.actionCallback != null) {
            // Reports the video path with recordedMillis plus the delay, which is 2000 only if
            // recording was already on.
            listener.board.actionCallback.notifyPage(listener.board.videoPath, listener.board.recordedMillis + delay);
        }
    }
}
