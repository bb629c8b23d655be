package com.fenvolio.pclass.old.page.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 介绍页面，监听页面的滚动来更新indicator
 */
class IntroducePageChangeListener implements ViewPager.OnPageChangeListener {
    final IntroduceActivity activity;

    IntroducePageChangeListener(IntroduceActivity activity) {
        this.activity = activity;
    }

    /**
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     * 滑动偏移超过200像素时隐藏开始按钮
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only hides the button; drags of 200 px or less leave it alone, and nothing here shows it
        // again.
        if (positionOffsetPixels > 200) {
            activity.startButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @param state
     * 参数为0时根据当前页更新indicator
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Updates only when the pager is idle, using the pager's current item.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            activity.updateIndicator(activity.pager.getCurrentItem());
        }
    }

    /**
     * The selected position is ignored.
     */
    @Override
    public void onPageSelected(int position) {

    }
}
