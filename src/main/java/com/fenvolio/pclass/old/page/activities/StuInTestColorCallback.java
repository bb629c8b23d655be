/*
 * When the pen box popup closes, tints previewImage with the text popup's current text color so
 * the preview matches the chosen color.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.whiteboard.popup.PenBoxPopup;

/**
 * 答题模式主要页面，颜色按钮对应的回调
 */
class StuInTestColorCallback implements PenBoxPopup.PenBoxCallback {
    final StuInTestActivity activity;

    StuInTestColorCallback(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupDismissed() {
        //设置画像的颜色
        activity.previewImage.setColorFilter(activity.textBoxPopup.getTextColor());
    }
}
