/*
 * Calls pickImage on the answer activity when the finish button is clicked, but only while
 * submitButton is enabled; otherwise the click does nothing.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

/**
 * 完成答题按钮的回调
 */
class StuInTestFinishClickListener implements View.OnClickListener {
    final StuInTestActivity activity;

    StuInTestFinishClickListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    /**
     * @param v
     *         学生完成答题时点击后，提交答题数据
     */
    @Override
    public void onClick(View v) {
        if (!activity.submitButton.isEnabled()) {
            return;
        }
        activity.pickImage();
    }
}
