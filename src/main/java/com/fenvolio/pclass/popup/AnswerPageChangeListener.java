/*
 * Keeps the answer preview popup in step with the page the teacher swipes to. When a page is
 * selected, it looks up the answer at that index in the host's answer list and loads the marked or
 * the original image into the matching ImageView. It also fills in the name, mark and score labels
 * and, when the session is synced, pushes that answer to the room.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.PageFileNames;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.List;

class AnswerPageChangeListener implements ViewPager.OnPageChangeListener {
    final AnswerPreviewPopup host;
    /**
     * ImageViews read by the same index as host.answers, so the two lists must have the same order
     * and length.
     */
    final List views;
    final TextView nameView;
    final TextView scoreView;
    final TextView markView;
    final Activity activity;

    AnswerPageChangeListener(AnswerPreviewPopup host, List views, TextView nameView, TextView scoreView, TextView markView, Activity activity) {
        this.host = host;
        this.views = views;
        this.nameView = nameView;
        this.scoreView = scoreView;
        this.markView = markView;
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pager position indexes both host.answers and views.
        WbAnswerBean answer = this.host.answers.get(position);
        String imageUrl;
        // A marked answer shows the marked page, otherwise the original one.
        if(!StringUtil.isBlank(answer.getMarkJid())) {
            // A non-blank mark id means a marked copy exists, stored under the user image name
            // with the page suffix added.
            imageUrl = PageFileNames.addPageSuffix(answer.getUserWbImg());
            this.host.origButton.setText(this.host.context.getResources().getString(R.string.answer_marked));
        } else {
            imageUrl = answer.getUserWbImg();
            this.host.origButton.setText(this.host.context.getResources().getString(R.string.answer_origin));
        }

        // nowUrl records which version is on screen; AnswerPagerAdapter reads it for the first
        // page and ToggleImageClickListener overwrites it.
        answer.nowUrl = imageUrl;
        Logger.logTest("TTTTTTTTTTTTT answerUrl " + imageUrl);
        DrawableTypeRequest<String> request = Glide.with(this.host.context).load(imageUrl);
        request.placeholder(R.color.text_on_blue);
        ImageView target = (ImageView)this.views.get(position);
        request.into(target);

        this.nameView.setText(answer.getUserName());
        this.scoreView.setText(answer.getMarkName());
        int markPoint = answer.getMarkPoint();
        String pointText;
        // A mark point of -1 stands for "not yet marked" and is shown as fixed text instead of the
        // number.
        if(markPoint == -1) {
            pointText = "未评";
        } else {
            pointText = String.valueOf(answer.getMarkPoint());
        }

        this.markView.setText(pointText);
        // The push runs only while LoginPrefs reports the session as synced.
        if(LoginPrefs.isSynced(this.activity.getApplicationContext())) {
            RedisTasks.startWbAnswerPush(this.activity.getApplicationContext(), answer);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
