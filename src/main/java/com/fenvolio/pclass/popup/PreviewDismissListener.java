/*
 * Tears down an ImagePreviewPopup when its window closes. It unregisters the popup from EventBus
 * and puts the placeholder back to drop the loaded picture. It then nulls imageView and
 * popupWindow, so later load callbacks return early and the next show inflates a new window.
 * Exceptions are logged.
 */
package com.fenvolio.pclass.popup;

import android.widget.PopupWindow;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.R;

import org.greenrobot.eventbus.EventBus;

// 预览关闭监听
class PreviewDismissListener implements PopupWindow.OnDismissListener {
    final ImagePreviewPopup owner;

    PreviewDismissListener(ImagePreviewPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        try {
            EventBus.getDefault().unregister(owner);
            owner.imageView.setImageResource(R.drawable.imgerror);
            owner.imageView = null;
            owner.popupWindow = null;
        } catch (Exception e) {
            Logger.logError(PreviewDismissListener.class + "- " + e.toString());
        }
    }
}
