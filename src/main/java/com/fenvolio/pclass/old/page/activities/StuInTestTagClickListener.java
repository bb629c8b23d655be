/*
 * Shows the answer photo in a PhotoPopup2 when tapped, using answerImage's tag, through toString,
 * as the image address; while the tag is null the tap does nothing.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.popup.PhotoPopup2;

/**
 * 参与答题点击答案响应监听
 */
class StuInTestTagClickListener implements View.OnClickListener {
    final StuInTestActivity activity;

    StuInTestTagClickListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    /**
     * @param v
     *         点击查看拍照图页面
     */
    @Override
    public void onClick(View v) {
        if (activity.answerImage.getTag() != null) {
            new PhotoPopup2(activity.getApplicationContext(), activity.answerImage.getTag().toString()).show(activity.getActivity());
        }
    }
}
