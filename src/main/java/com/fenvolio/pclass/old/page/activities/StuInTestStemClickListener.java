/*
 * Opens a PhotoPopup2 showing the question's stem image from testInfo's stem URL; unlike the other
 * answer-page listeners, it does not check submitButton.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.popup.PhotoPopup2;

/**
 * 答题模式主要页面，点击题目的响应监听
 */
class StuInTestStemClickListener implements View.OnClickListener {
    final StuInTestActivity activity;

    StuInTestStemClickListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //根据图片地址显示图片
        new PhotoPopup2(activity.getApplicationContext(), activity.testInfo.getStemImgUrl()).show(activity.getActivity());
    }
}
