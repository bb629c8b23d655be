/*
 * Clears the fragment's imagePath and makes the crop panel visible again; nothing else is reset
 * here.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ResetAnswerClickListener implements View.OnClickListener {
    final QuestionPhotoFragment fragment;

    ResetAnswerClickListener(QuestionPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //重置图片
        fragment.imagePath = null;

        //重新显示裁剪页面
        fragment.cropPanel.setVisibility(View.VISIBLE);
    }
}
