/*
 * Opens or closes the color menu from the color thumbnail. On opening, it shows every color button
 * and then hides the one for the board's current color, so only the other colors are offered.
 */
package com.fenvolio.pclass.old.windows;

import android.view.View;

class ToggleMenuListener
        implements View.OnClickListener {


    final SuspendWindowService service;

    ToggleMenuListener(SuspendWindowService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {

        //如果是关闭菜单
        if (service.menuBar.getVisibility() == View.GONE) {
            //显示工具栏
            service.menuBar.setVisibility(View.VISIBLE);

            //将所有颜色图标恢复
            for (View view : service.colorViews) {
                // All five are shown first because the hidden one changes with the color.
                // getColorIndex is then used as an index into the five-entry colorViews array, so
                // it has to be 0 to 4.
                view.setVisibility(View.VISIBLE);
            }

            //将当前颜色图标隐藏

            service.colorViews[service.boardView.getColorIndex()].setVisibility(View.GONE);


        } else {
            //如果是开启菜单
            //隐藏工具栏
            service.menuBar.setVisibility(View.GONE);
        }


    }
}
