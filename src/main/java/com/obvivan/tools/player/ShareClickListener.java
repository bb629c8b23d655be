/*
 * Handles the right button. It disables the button at once and re-enables it after one second
 * through EnableButtonTask, so repeated taps within that second are ignored. Then, if a player
 * listener is set, it fires that listener's action and shows the action URL in a toast.
 */
package com.obvivan.tools.player;

import android.os.Handler;
import android.view.View;

import com.obvivan.tools.util.ToastUtil;

class ShareClickListener implements View.OnClickListener {

    final VideoFragment fragment;

    ShareClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.rightButton.setEnabled(false);
        new Handler().postDelayed(new EnableButtonTask(this), 1000);
        if (fragment.playerListener != null) {
            fragment.playerListener.onAction();
            ToastUtil.showShort(fragment.getActivity(), fragment.actionInfo.getUrl());
        }
    }
}
