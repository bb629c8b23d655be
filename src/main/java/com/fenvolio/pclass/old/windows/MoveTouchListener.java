/*
 * Drags the tool panel around inside the full-screen overlay and reports a short tap as a click.
 * It moves the panel by changing its RelativeLayout margins, not by moving the window. It stores
 * raw screen touch coordinates in the service's lastX/lastY, which ToggleLayoutRunnable later
 * turns back into a window position.
 */
package com.fenvolio.pclass.old.windows;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class MoveTouchListener
        implements View.OnTouchListener {


    final SuspendWindowService service;

    MoveTouchListener(SuspendWindowService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                service.lastX = (int) event.getRawX();
                service.lastY = (int) event.getRawY();
                service.downX = (int) event.getRawX();
                service.downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //移动的偏移量
                int dx = (int) event.getRawX() - service.lastX;
                int dy = (int) event.getRawY() - service.lastY;

                //新的panel 坐标x和y
                int x = service.panel.getLeft() + dx;
                int y = service.panel.getTop()+ dy;

                //新的坐标必须在移动范围内
                if (x < service.minX || x > service.maxPanelX || y < service.minY || y > service.maxY) {
                    break;
                }

                RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) service.panel.getLayoutParams();
                panelParams.leftMargin = x;
                panelParams.topMargin = y;
                service.panel.setLayoutParams(panelParams);

                service.lastX = (int) event.getRawX();
                service.lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a tap when the last accepted point is within 10 px of the
                // down point on both axes.
                if(Math.abs(service.lastX - service.downX) < 10 && Math.abs(service.lastY - service.downY) < 10){
                    v.performClick();
                }
                break;

        }
        return true;
    }
}
