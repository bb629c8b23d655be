/*
 * Inserts into the whiteboard the image whose path is stored under the push_path preference,
 * reading the preference when the runnable runs.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.base.util.prefs.SpUtil;

class LoadPushPathRunnable implements Runnable {
    final WhiteboardPageFragment fragment;

    LoadPushPathRunnable(WhiteboardPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.whiteboardFragment.insertImage(
                SpUtil.getString2(fragment.getContext(), "push_path", ""));
    }
}
