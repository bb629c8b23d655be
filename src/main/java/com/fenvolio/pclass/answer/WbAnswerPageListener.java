/*
 * Updates WbAnswerFragment2 whenever its answer pager settles on a page. The URL depends on
 * whether the answer has a marker id. Marked answers show the suffixed image and the stop-publish
 * label, unmarked ones the plain image and the publish label, which is the label
 * ToggleImageClickListener reads as state. The URL is recorded in nowUrl and loaded with Glide,
 * and the name, marker and score views are filled in. In a synced session the answer is then
 * pushed through RedisTasks.
 */
package com.fenvolio.pclass.answer;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.PageFileNames;

import java.util.List;

class WbAnswerPageListener implements ViewPager.OnPageChangeListener {
    /**
     * Parallel to owner.answers: the selected position indexes both lists, so every answer needs
     * an ImageView here.
     */
    final List images;
    final WbAnswerFragment2 owner;
    final TextView nameView;
    final TextView markNameView;
    final TextView scoreView;

    WbAnswerPageListener(WbAnswerFragment2 fragment, List images, TextView nameView, TextView markNameView, TextView scoreView) {
        owner = fragment;
        this.images = images;
        this.nameView = nameView;
        this.markNameView = markNameView;
        this.scoreView = scoreView;
    }

    /**
     * Only a settled page selection needs an update, so the scroll callbacks are left empty.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        WbAnswerBean answer = owner.answers.get(position);
        String currentUrl;
        if (!StringUtil.isBlank(answer.getMarkJid())) {
            // 已评阅的答案显示带后缀的图片
            currentUrl = PageFileNames.addPageSuffix(answer.getUserWbImg());
            owner.stopButton.setText(owner.getAppContext().getResources().getString(R.string.wb_answer_stop_publish_new));
        } else {
            // 未评阅的答案显示原图
            currentUrl = answer.getUserWbImg();
            owner.stopButton.setText(owner.getAppContext().getResources().getString(R.string.wb_answer_publish_new));
        }

        // Stored so other code, such as the publish toggle, can tell which image this answer
        // currently shows.
        answer.nowUrl = currentUrl;
        Glide.with(owner.getAppContext()).load(currentUrl).placeholder(R.drawable.no_img).into((ImageView) images.get(position));
        nameView.setText(answer.getUserName());
        markNameView.setText(answer.getMarkName());
        int score = answer.getMarkPoint();
        // Only a mark point of -1 shows "未评". Any other value, including 0, shows as its number,
        // so a 0 score displays "0".
        scoreView.setText(score == -1 ? "未评" : String.valueOf(answer.getMarkPoint()));

        if (LoginPrefs.isSynced(owner.getAppContext())) {
            RedisTasks.startWbAnswerPush(owner.getAppContext(), answer);
        }
    }
}
