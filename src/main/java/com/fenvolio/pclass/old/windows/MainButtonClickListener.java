/*
 * Handles taps on the main button. In pen type 1, a tap hides the panel, toggles between the icon
 * and the full-screen layout after 30 ms through ToggleLayoutRunnable, and shows the panel again
 * after 200 ms. From any other pen type, a tap only switches back to type 1.
 */
package com.fenvolio.pclass.old.windows;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.R;

class MainButtonClickListener
        implements View.OnClickListener {


    final SuspendWindowService service;


    MainButtonClickListener(SuspendWindowService service) {
        this.service = service;
    }

    @Override
    public void onClick(final View v) {
        //如果当前状态下为消失状态
        if (service.panel.getVisibility() != View.VISIBLE) {
            return;
        }
            /*
             * 根据标识判断当前的点击动作
             */
        //如果当前为画笔
        if (service.boardView.getPenType() == 1) {
            service.panel.setVisibility(View.GONE);

            new Handler().postDelayed(new ToggleLayoutRunnable(this), 30);

            new Handler().postDelayed(new ShowPanelRunnable(this), 200);

        }

        //将状态切换为笔的模式
        service.boardView.setPenType(1);

        service.mainButton.setImageResource(R.drawable.ic_main_pen_press);

        service.penButton.setImageResource(R.drawable.ic_menu_eraser);

        //隐藏工具栏
        service.menuBar.setVisibility(View.GONE);

    }
}
