/*
 * Click listener that dismisses StudentPickPopup's popup window on any click of the view it is
 * attached to.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

// 点击关闭
class MenuDismissClickListener implements View.OnClickListener {
    final StudentPickPopup owner;

    MenuDismissClickListener(StudentPickPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.popup.dismiss();
    }
}
