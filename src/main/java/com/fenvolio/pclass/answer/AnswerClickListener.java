/*
 * Opens a preview popup for one whiteboard answer image when a view is clicked. The owning
 * fragment's firstLoad flag gates clicks: a click goes ahead only while the flag is true, and the
 * listener clears it before the popup is built.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.popup.AnswerPreviewPopup;
import com.fenvolio.pclass.util.PageFileNames;

import java.util.ArrayList;
import java.util.List;

class AnswerClickListener implements View.OnClickListener {
    final WhiteboardPageFragment owner;
    final String imageUrl;

    AnswerClickListener(WhiteboardPageFragment owner, String imageUrl) {
        this.owner = owner;
        this.imageUrl = imageUrl;
    }

    public void onClick(View view) {
        if (!this.owner.firstLoad) {
            return;
        }
        // Ignore further clicks until the flag is reset two seconds later
        this.owner.firstLoad = false;
        (new Handler()).postDelayed(new ResetFlagTask(this), 2000L);
        // The popup always gets a one-entry list whose only answer holds the image URL after
        // addPageSuffix.
        WbAnswerBean answer = new WbAnswerBean();
        answer.setUserWbImg(PageFileNames.addPageSuffix(this.imageUrl));
        List<WbAnswerBean> answers = new ArrayList<>();
        answers.add(answer);
        (new AnswerPreviewPopup(this.owner.getAppContext(), 0, answers, true, false)).show(this.owner.getActivity());
    }
}
