/*
 * Resets the answer page for a new attempt when tapped while submitButton is enabled. It restores
 * the option and preview tints, hides the result panel and touch area, and shows the wait panel.
 * It also clears the pen board, sets pen type 1 with option A highlighted, and disables
 * submitButton.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;
import com.fenvolio.pclass.R;

/**
 * 参与答题开始点击事件
 */
class StuInTestStartClickListener implements View.OnClickListener {
    final StuInTestActivity activity;

    StuInTestStartClickListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    /**
     * @param v
     *         点击后准备答题，先清空画板内容
     */
    @Override
    public void onClick(View v) {
        //如果按钮不可以点击则直接返回
        if (!activity.submitButton.isEnabled()) {
            return;
        }
        //设定初始颜色
        activity.optionImage.setColorFilter(activity.penColorPopup.getPenColor());
        activity.previewImage.setColorFilter(activity.textBoxPopup.getTextColor());
        //资源面板不可见
        activity.resultPanel.setVisibility(View.GONE);
        //触摸板不可见，等待面板可见
        activity.touchArea.setVisibility(View.GONE);
        activity.waitPanel.setVisibility(View.VISIBLE);
        //清除画板上的内容，画笔类型恢复、填空的选项恢复，选项按钮点击属性更新
        activity.penBoard.clear();
        activity.penBoard.setPenType(1);
        activity.resetBackgrounds();
        activity.optionA.setBackgroundResource(R.drawable.camera_st_pen_sel);
        // Once submitButton is disabled, this listener and the finish and submit listeners all
        // ignore clicks until something enables it again.
        activity.submitButton.setEnabled(false);
    }
}
