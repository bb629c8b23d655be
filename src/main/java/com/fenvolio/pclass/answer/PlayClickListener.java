/*
 * Shows the question image in a PhotoPopup2, guarded against rapid repeat taps.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.popup.PhotoPopup2;

class PlayClickListener implements View.OnClickListener {
    final AnswerMarkFragment owner;

    PlayClickListener(AnswerMarkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while firstLoad is false; it is cleared here and EnableFlagTask2 is
        // scheduled 2 seconds later.
        if (!owner.firstLoad) {
            return;
        }

        owner.firstLoad = false;
        new Handler().postDelayed(new EnableFlagTask2(this), 2000L);

        // The "path" argument is preferred, with "url" as fallback; if both are blank, a short
        // toast shows and nothing opens.
        String coursewareUrl = owner.getArguments().getString("path");
        if (StringUtil.isBlank(coursewareUrl)) {
            coursewareUrl = owner.getArguments().getString("url");
        }

        if (StringUtil.isBlank(coursewareUrl)) {
            ToastUtil.showShort(owner.getAppContext(), "无题干");
            return;
        }
        PhotoPopup2 popup = new PhotoPopup2(owner.getAppContext(), coursewareUrl);
        popup.show(owner.getActivity());
    }
}
