/*
 * Runs when ImageLoaderHelper finishes loading the preview image and reveals the image and close
 * button. It returns early when imageView is null, which PreviewDismissListener sets after the
 * preview closes.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

import com.obvivan.tools.image.load.ImageLoaderHelper;

// 图片加载回调
class ImageLoadCallback implements ImageLoaderHelper.LoadSuccessCallback {
    final ImagePreviewPopup owner;

    ImageLoadCallback(ImagePreviewPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        if (owner.imageView == null) {
            return;
        }
        owner.imageView.setVisibility(View.VISIBLE);
        owner.closeButton.setVisibility(View.VISIBLE);
    }
}
