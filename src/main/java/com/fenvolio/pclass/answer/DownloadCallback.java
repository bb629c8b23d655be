/*
 * Relays download events to MarkStartClickListener's fragment, driving its loading dialog and
 * httpCall. Each callback first returns if the activity is gone or finishing. Start, error and
 * finish dismiss the dialog and clear httpCall. Finish then clicks the action button again so its
 * handler reruns now that the file is present.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.api.request.DownloadHelper.DownloadListener;

import java.io.File;

class DownloadCallback extends DownloadListener {

    final MarkStartClickListener owner;
    DownloadCallback(MarkStartClickListener mainAc) {

        this.owner = mainAc;
    }

    @Override
    public void onStart() {

        if(owner.fragment.getActivity() == null || owner.fragment.getActivity().isFinishing()) {
            return;
        }

        if (null != owner.fragment.loadingDialog) {
            owner.fragment.loadingDialog.dismiss4();
        }
        // Clearing the handle marks the request as no longer pending for the fragment.
        owner.fragment.httpCall = null;
    }

    @Override
    public void onError(Exception e) {

        if(owner.fragment.getActivity() == null || owner.fragment.getActivity().isFinishing()) {
            return;
        }

        if (null != owner.fragment.loadingDialog) {
            owner.fragment.loadingDialog.dismiss4();
        }
        owner.fragment.httpCall = null;
        // The next click downloads again instead of starting the room without the file.
        owner.fragment.userRole = 0;
    }

    @Override
    public void onProgress(float progress) {

        if(owner.fragment.getActivity() == null || owner.fragment.getActivity().isFinishing()) {
            return;
        }

        if(owner.fragment.loadingDialog != null) {
            // Progress arrives as a fraction and the dialog takes a whole percent: 0.427 becomes
            // 42, truncated rather than rounded.
            owner.fragment.loadingDialog.setProgress((int) (progress * 100));
        }
    }

    @Override
    public void onFinish(File file) {

        if(owner.fragment.getActivity() == null || owner.fragment.getActivity().isFinishing()) {
            return;
        }

        if (null != owner.fragment.loadingDialog) {
            owner.fragment.loadingDialog.dismiss4();
        }
        owner.fragment.httpCall = null;

        // Replays the user's original click through the button's own listener instead of
        // duplicating that logic here.
        owner.fragment.actionButton.callOnClick();
    }
}
