/*
 * Asks the activity for camera permission when tapped, as the step before taking an answer photo;
 * clicks are ignored while submitButton is disabled.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

/**
 * 拍照上传按钮点击事件
 */
class StuInTestSubmitClickListener implements View.OnClickListener {
    final StuInTestActivity activity;

    StuInTestSubmitClickListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    /**
     * 打开拍照
     */
    @Override
    public void onClick(View v) {
        if (!activity.submitButton.isEnabled()) {
            return;
        }
        activity.requestCameraPermission();
    }
}
