/*
 * Click handler that closes the tool menu and clears the whiteboard by calling resetBitmap on the
 * shared service's board view.
 */
package com.fenvolio.pclass.old.windows;

import android.view.View;

class ClearButtonListener
        implements View.OnClickListener {


    final SuspendWindowService service;

    ClearButtonListener(SuspendWindowService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {

        //隐藏菜单
        service.menuBar.setVisibility(View.GONE);

        //重设白板位图
        service.boardView.resetBitmap();

    }
}
