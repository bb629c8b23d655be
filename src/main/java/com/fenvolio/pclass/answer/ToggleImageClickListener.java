/*
 * Publish toggle for the current answer in WbAnswerFragment2's pager. The button's label decides
 * the direction. If it reads stop-publish, the plain image comes back and the label becomes
 * publish. Otherwise the image with the page suffix is shown and the label becomes stop-publish. A
 * synced session sends state notice 75 or 74 to match. The chosen URL is saved in the answer's
 * nowUrl and loaded into that page's ImageView.
 */
package com.fenvolio.pclass.answer;

import android.view.View;
import android.widget.ImageView;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.PageFileNames;

import java.util.List;

class ToggleImageClickListener implements View.OnClickListener {
    /**
     * ImageViews in pager order, parallel to owner.answers, so one pager index selects both the
     * answer and its view.
     */
    final List images;
    final WbAnswerFragment2 owner;

    ToggleImageClickListener(WbAnswerFragment2 fragment, List images) {
        owner = fragment;
        this.images = images;
    }

    public void onClick(View view) {
        String s;
        // The state is kept in the button label, so the strings set here and in
        // WbAnswerPageListener must stay the same resources.
        if (owner.stopButton.getText().toString().equals(owner.getAppContext().getResources().getString(R.string.wb_answer_stop_publish_new))) {
            s = owner.answers.get(owner.pager.getCurrentItem()).getUserWbImg();
            owner.stopButton.setText(owner.getAppContext().getResources().getString(R.string.wb_answer_publish_new));
            if (LoginPrefs.isSynced(owner.getAppContext())) {
                RedisTasks.startStateNotify(owner.getAppContext(), 75);
            }
        } else {
            s = PageFileNames.addPageSuffix(owner.answers.get(owner.pager.getCurrentItem()).getUserWbImg());
            owner.stopButton.setText(owner.getAppContext().getResources().getString(R.string.wb_answer_stop_publish_new));
            if (LoginPrefs.isSynced(owner.getAppContext())) {
                RedisTasks.startStateNotify(owner.getAppContext(), 74);
            }
        }

        owner.answers.get(owner.pager.getCurrentItem()).nowUrl = s;
        ImageLoaderHelper.getInstance().display(s, (ImageView) images.get(owner.pager.getCurrentItem()), 
                R.drawable.no_img, 
                R.drawable.whiteboard_icon_ximage_fail);
    }
}
