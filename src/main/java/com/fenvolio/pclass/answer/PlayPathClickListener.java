/*
 * Handles the first tap on the answer image. It shows the image in a PhotoPopup2 and schedules
 * ShowAnswerRunnable to run 2000 ms later.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.popup.PhotoPopup2;

class PlayPathClickListener implements View.OnClickListener {
        final WbAnswerFragment fragment;

        PlayPathClickListener(WbAnswerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // firstLoad is cleared on the first tap, so later taps return here and neither the
            // popup nor the delayed runnable is started again.
            if (!fragment.firstLoad) {
                return;
            }
            fragment.firstLoad = false;
            new Handler().postDelayed(new ShowAnswerRunnable(this), 2000);
            String localPath = fragment.getArguments().getString("path");
            // The local "path" argument is used when it is not blank; otherwise the remote "url"
            // argument is used.
            String browsePath = StringUtil.isBlank(localPath) ? fragment.getArguments().getString("url") : localPath;
            new PhotoPopup2(fragment.getAppContext(), browsePath).show(fragment.getActivity());
        }
    }
