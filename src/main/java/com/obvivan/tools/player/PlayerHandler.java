/*
 * Applies player messages to the fragment's views and fields, and the message code chooses the
 * action: duration label, progress and time, hiding controls, loading on or off, or buffer
 * progress. Cases 1 and 0 also set the fragment's state field to 3 and 1. Both time labels use the
 * same formatting: minutes and seconds formatted in UTC so no local zone offset is added, with a
 * whole-hour prefix only when it is non-zero.
 */
package com.obvivan.tools.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvivan.tools.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class PlayerHandler extends Handler {

    final VideoFragment fragment;

    PlayerHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // show total duration
            case 7: {
                long duration = fragment.videoView.getDuration();
                // VideoView reports -1 when no duration is available, and a negative value leaves
                // the label as it is.
                if (duration < 0) {
                    break;
                }
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date totalTimeTxt = new Date(duration);
                // Hours come straight from the elapsed milliseconds, and minutes and seconds are
                // formatted in UTC. For example, 3,725,000 ms gives hour 1 and "1:02:05".
                int hour = (int) (duration / 3600000);
                if (hour != 0) {
                    fragment.durationTime.setText(hour + ":" + formatter.format(totalTimeTxt));
                } else {
                    fragment.durationTime.setText(formatter.format(totalTimeTxt));
                }
                break;
            }
            // update progress and current time
            case 6: {
                boolean status = false;
                try {
                    status = fragment.videoView.isPlaying();
                } catch (Exception e) {
                    Logger.logError(PlayerHandler.class + "- " + e.toString());
                }
                // Runs only while playing and with a non-zero duration, which also keeps the
                // percentage below from dividing by zero.
                if (status && fragment.videoView.getDuration() != 0) {
                    if (fragment.callback != null) {
                        fragment.callback.onDuration(fragment.videoView.getDuration());
                    }
                    // Once progress is seen, the position saved by the error listener is cleared.
                    VideoFragment.savedPosition = 0;
                    // Percent on a 0-100 scale: 30,000 ms into 120,000 ms gives 25.
                    fragment.progressBar.setProgress(fragment.videoView.getCurrentPosition() * 100 / fragment.videoView.getDuration());
                    fragment.position = fragment.videoView.getCurrentPosition();
                    // maxPosition only grows, so it records the furthest point reached.
                    if (fragment.maxPosition < fragment.position) {
                        fragment.maxPosition = fragment.position;
                    }

                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date currentTimeTxt = new Date(fragment.position);
                    // For 125,000 ms the hour is 0 and the label reads 02:05; mm alone wraps after
                    // 59 minutes, which is why the hour is computed separately.
                    int hour = fragment.position / 3600000;
                    if (hour != 0) {
                        fragment.playTime.setText(hour + ":" + formatter.format(currentTimeTxt));
                    } else {
                        fragment.playTime.setText(formatter.format(currentTimeTxt));
                    }
                }
                break;
            }
            // hide controls
            case 5: {
                fragment.lastUpdateTime = 0;
                // Clearing watchThread here lets the next touch in ControlsTouchListener start a
                // new one.
                fragment.watchThread = null;
                fragment.controls.setVisibility(View.INVISIBLE);
                if (fragment.callback != null) {
                    fragment.callback.onPlayStateChanged(false);
                }
                break;
            }
            // show loading
            case 1: {
                fragment.state = 3;
                fragment.loadingView.setVisibility(View.VISIBLE);
                break;
            }
            // hide loading
            case 0: {
                fragment.state = 1;
                // The Handler is created on the thread running handleMessage, so HideTask runs
                // there after 500 ms.
                new Handler().postDelayed(new HideTask(this), 500);
                fragment.loadingView.setVisibility(View.GONE);
                break;
            }
            // update buffered progress
            case 2: {
                // getBufferPercentage is on a 0-100 scale, the same scale as the main progress.
                fragment.progressBar.setSecondaryProgress(fragment.videoView.getBufferPercentage());
                break;
            }
        }
    }
}
