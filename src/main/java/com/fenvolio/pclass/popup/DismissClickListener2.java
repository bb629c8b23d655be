/*
 * Click listener on ImagePreviewPopup's close button that dismisses its window, which then
 * triggers PreviewDismissListener.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

// 点击关闭
class DismissClickListener2 implements View.OnClickListener {
    final ImagePreviewPopup owner;

    DismissClickListener2(ImagePreviewPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.popupWindow.dismiss();
    }
}
