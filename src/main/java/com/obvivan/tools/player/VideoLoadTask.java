/*
 * Loads a source into the fragment's video view if the host activity is still alive. It suspends
 * any current playback first and restarts the progress thread at the end. Any URL containing
 * "http", which includes https, is passed on as a URI; everything else is treated as a local path
 * that must exist.
 */
package com.obvivan.tools.player;

import android.net.Uri;

import com.obvivan.tools.StringRes;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;

import java.io.File;

class VideoLoadTask implements Runnable {
    final VideoFragment fragment;
    final String url;

    VideoLoadTask(VideoFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        try {
            fragment.videoView.suspend();
        } catch (Exception e) {
            Logger.logError(VideoLoadTask.class + "- " + e.toString());
        }
        if (url.contains("http")) {
            fragment.videoView.setVideoURI(Uri.parse(url));
        } else {
            if (!new File(url).exists()) {
                ToastUtil.showShort(fragment.getActivity().getApplicationContext(), StringRes.error_file_empty);
                // Returns before requestFocus and restartProgressThread, so a missing file leaves
                // the player without a new source.
                return;
            }
            fragment.videoView.setVideoPath(url);
        }
        fragment.videoView.requestFocus();
        fragment.restartProgressThread();
    }
}
