/*
 * Fills the answer detail area of a WbAnswerPanel when an answer in the enlarged grid is picked.
 * GridShowListener installs it on that grid's adapter, and it reaches the panel's views through
 * that listener.
 */
package com.fenvolio.pclass.session;

import android.view.View;

import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.IndexedCallback;
import com.fenvolio.pclass.util.PageFileNames;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

class AnswerBindCallback implements IndexedCallback<WbAnswerBean> {
    final GridShowListener gridListener;

    /**
     * The pos argument is not read, so the bean alone decides what is drawn.
     */
    public void onIndexed(int pos, WbAnswerBean wbAnswerBean) {
        this.gridListener.panel.answerDetailView.setVisibility(View.VISIBLE);
        this.gridListener.panel.userNameText.setText(wbAnswerBean.getUserName());

        // A blank mark id means the answer has no marker. The marker row is hidden and the image
        // is loaded from the stored path unchanged.
        if (StringUtil.isBlank(wbAnswerBean.getMarkJid())) {
            this.gridListener.panel.markerView.setVisibility(View.GONE);
            ImageLoaderHelper.getInstance().display(wbAnswerBean.getUserWbImg(), this.gridListener.panel.answerImage,
                    R.drawable.image_holder_3, R.drawable.image_holder_2);
        } else {
            // A marked answer shows the marker's name and score, so a point value of 8 renders as
            // "8分". Its image is loaded from the path after PageFileNames.addPageSuffix rewrites
            // it.
            this.gridListener.panel.markerView.setVisibility(View.VISIBLE);

            this.gridListener.panel.markerText.setText(wbAnswerBean.getMarkName());
            this.gridListener.panel.scoreText.setText(wbAnswerBean.getMarkPoint() + "分");
            ImageLoaderHelper.getInstance().display(PageFileNames.addPageSuffix(wbAnswerBean.getUserWbImg()),
                    this.gridListener.panel.answerImage, R.drawable.image_holder_3, R.drawable.image_holder_2);
        }
    }

    AnswerBindCallback(GridShowListener gridShowListener) {
        this.gridListener = gridShowListener;
    }
}
