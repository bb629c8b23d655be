/*
 * Lets the user drag the VoteOptionsPopup panel (anchorView) by adding the finger's raw screen
 * movement to its translation. ACTION_DOWN records the position in the owner's lastTouchX and
 * lastTouchY. Each ACTION_MOVE checks that the moved panel would stay more than 5 px from the left
 * and top and within screenWidth and screenHeight, then applies the move and records the new
 * position. A move that would leave those bounds sets lastTouchX to -1, which halts dragging until
 * the next ACTION_DOWN. Every event is consumed.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

// 拖动监听
class DragTouchListener implements View.OnTouchListener {
    final VoteOptionsPopup owner;

    DragTouchListener(VoteOptionsPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw coordinates are screen-based, so the measured movement is not affected by the panel
        // itself moving.
        int currentX = (int) event.getRawX();
        int currentY = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下位置
                owner.lastTouchX = currentX;
                owner.lastTouchY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (owner.lastTouchX != -1 && owner.lastTouchY != -1) {
                    // 移动弹窗
                    float translationY;
                    translationY = owner.anchorView.getTranslationY() + (currentY - owner.lastTouchY);

                    float translationX = owner.anchorView.getTranslationX() + (currentX - owner.lastTouchX);

                    // 判断是否能移动
                    if ((owner.anchorView.getX() + (currentX - owner.lastTouchX)) <= 5) {
                        owner.lastTouchX = -1;
                        return true;
                    }

                    if ((owner.anchorView.getY() + (currentY - owner.lastTouchY)) <= 5) {
                        owner.lastTouchX = -1;
                        return true;
                    }

                    // Example: x 900 plus a 20 px move plus a 200 px width gives 1120, which
                    // exceeds a screenWidth of 1080, so the move is refused.
                    if ((owner.anchorView.getX() + (currentX - owner.lastTouchX) +
                            owner.anchorView.getWidth()) > owner.screenWidth) {
                        owner.lastTouchX = -1;
                        return true;
                    }

                    if ((owner.anchorView.getY() + (currentY - owner.lastTouchY) +
                            owner.anchorView.getHeight()) > owner.screenHeight) {
                        owner.lastTouchX = -1;
                        return true;
                    }

                    // 执行移动
                    owner.anchorView.setTranslationX(translationX);
                    owner.anchorView.setTranslationY(translationY);

                    // 重新记录位置
                    owner.lastTouchX = currentX;
                    owner.lastTouchY = currentY;
                }
        }

        return true;
    }
}
