/*
 * Drags GroupTchActivity's floating button by adding each move's raw-coordinate delta to its
 * translation. The last touch point is kept in the activity's lastX and lastY, and -1 marks a
 * stopped drag.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.MotionEvent;
import android.view.View;

class GroupTchDragListener implements View.OnTouchListener {
    GroupTchActivity activity;

    GroupTchDragListener(GroupTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        // ACTION_MASK drops the pointer index, so the cases still match during multi-touch.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:        // 按下
                activity.lastX = x;
                activity.lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:        // 移动
                // If a move would put the button's left or top at 30 px or less, the drag stops:
                // lastX becomes -1 and further moves are ignored until the next ACTION_DOWN.
                // Example: x 40 with dx -12 gives 28, so it stops.
                if (activity.lastX != -1 && activity.lastY != -1) {
                    float dx = x - activity.lastX, dy = y - activity.lastY;

                    float x2 = activity.floatingButton.getTranslationX() + dx;// 计算移动后的平移量
                    float y2 = activity.floatingButton.getTranslationY() + dy;
                    // 不应超出父控件的左边和上边
                    if (activity.floatingButton.getX() + dx <= 30) {
                        activity.lastX = -1;
                        break;
                    }
                    if (activity.floatingButton.getY() + dy <= 30) {
                        activity.lastX = -1;
                        break;
                    }
                    activity.floatingButton.setTranslationX(x2);
                    activity.floatingButton.setTranslationY(y2);

                    activity.lastX = x;
                    activity.lastY = y;
                }
                break;
        }
        // Every touch event is consumed.
        return true;
    }
}
