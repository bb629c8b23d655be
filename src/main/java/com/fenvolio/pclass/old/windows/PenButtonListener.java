/*
 * Closes the tool menu, sets the board's pen type to 2 and swaps the main and pen button images.
 * With type 2 set, the next main-button tap only restores type 1 and does not toggle the layout.
 */
package com.fenvolio.pclass.old.windows;

import android.view.View;

import com.fenvolio.pclass.R;

class PenButtonListener
        implements View.OnClickListener {


    final SuspendWindowService service;

    PenButtonListener(SuspendWindowService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {

        //隐藏菜单
        service.menuBar.setVisibility(View.GONE);

        //设置画笔类型
        service.boardView.setPenType(2);

        service.mainButton.setImageResource(R.drawable.ic_main_pen);

        service.penButton.setImageResource(R.drawable.ic_menu_pen);

    }
}
