/*
 * Click listener that closes the whole activity hosting the video fragment, not just the fragment.
 */
package com.obvivan.tools.player;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final VideoFragment fragment;

    FinishClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
