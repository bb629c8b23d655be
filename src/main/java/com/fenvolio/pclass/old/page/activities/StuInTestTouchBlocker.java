/*
 * Consumes every touch on the view it is attached to by always returning true, so the view's own
 * onTouchEvent handling never runs.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * 答题模式主要页面，拦截触摸事件
 * 触摸屏幕后返回true表示本触摸事件被消费了
 */
class StuInTestTouchBlocker implements View.OnTouchListener {
    final StuInTestActivity activity;

    StuInTestTouchBlocker(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
