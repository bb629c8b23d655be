/*
 * Switches the overlay between its collapsed icon and its expanded full-screen state;
 * MainButtonClickListener posts it. The menuPanel visibility decides the direction. Each branch
 * swaps mainButton's touch listener, repositions the tool panel through its margins, and resizes
 * and moves the window so the panel stays where the icon was on screen.
 */
package com.fenvolio.pclass.old.windows;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

class ToggleLayoutRunnable implements Runnable {


    final MainButtonClickListener parent;

    ToggleLayoutRunnable(MainButtonClickListener parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        //如果当前状态为关闭状态
        if (parent.service.menuPanel.getVisibility() == View.GONE) {

            //画图板开启
            parent.service.boardView.setVisibility(View.VISIBLE);
            //菜单按钮开启
            parent.service.menuPanel.setVisibility(View.VISIBLE);

            //更改按钮的触摸事件
            parent.service.mainButton.setOnTouchListener(parent.service.moveListener);

            //限制最大位置
            if (parent.service.lastX > parent.service.maxPanelX) {
                // Keeps the panel from opening past its tighter right limit: a resting spot at x
                // 920 with maxPanelX 800 opens at 800.
                parent.service.lastX = parent.service.maxPanelX;
            }

            //移动到主窗口
            int x = parent.service.lastX + 0, y = parent.service.lastY;

            // Adds the panel's own offset inside the layout, so it lands at the icon's screen spot
            // once the window moves to (0, 0).
            x = parent.service.panel.getLeft() + x;

            y = parent.service.panel.getTop() + y;

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parent.service.panel.getLayoutParams();

            lp.leftMargin = x;

            lp.topMargin = y;

            parent.service.panel.setLayoutParams(lp);

            //位置偏移
            parent.service.layoutParams.x = 0;
            // With the window at the top-left corner and filling the screen, the panel margins now
            // act as screen coordinates.
            parent.service.layoutParams.y = 0;
            //size偏移
            parent.service.layoutParams.width = parent.service.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            parent.service.windowManager.updateViewLayout(parent.service.rootView, parent.service.layoutParams);

        } else {

            //关闭画图板
            parent.service.boardView.setVisibility(View.GONE);
            //关闭菜单按钮
            parent.service.menuPanel.setVisibility(View.GONE);

            //更改按钮为默认触摸事件
            parent.service.mainButton.setOnTouchListener(parent.service.dragListener);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parent.service.panel.getLayoutParams();
            // Margins go back to zero so the panel sits at the top-left of the icon-sized window.
            lp.leftMargin = 0;
            lp.topMargin = 0;

            parent.service.panel.setLayoutParams(lp);

            // lastX/lastY now hold the raw touch point recorded by MoveTouchListener. The same
            // offsets DragTouchListener uses turn it into a window top-left: raw (850, 1200) with
            // iconSize 120 and statusBarHeight 60 gives (790, 1080).
            parent.service.lastX -= parent.service.iconSize / 2;
            parent.service.lastY -= parent.service.statusBarHeight + parent.service.iconSize / 2;

            parent.service.layoutParams.x = parent.service.lastX;
            parent.service.layoutParams.y = parent.service.lastY;

            // Shrinks the window back to the icon, which also makes this spot the resting spot for
            // the next drag.
            parent.service.layoutParams.width = parent.service.layoutParams.height = parent.service.iconSize;

            parent.service.windowManager.updateViewLayout(parent.service.rootView, parent.service.layoutParams);
        }
    }
}
