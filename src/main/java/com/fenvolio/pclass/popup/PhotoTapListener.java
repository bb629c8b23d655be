package com.fenvolio.pclass.popup;

import android.widget.ImageView;

import com.obvivan.tools.util.ToastUtil;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.fenvolio.pclass.R;

/**
 * When the answer preview image is tapped, closes the preview unless a push is running, in which
 * case a toast explains why it stays open.
 */
class PhotoTapListener implements OnPhotoTapListener {
    final AnswerPreviewPopup host;

    PhotoTapListener(AnswerPreviewPopup host) {
        this.host = host;
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // While pushing is true the preview stays open.
        if(!this.host.pushing) {
            this.host.popup.dismiss();
        } else {
            ToastUtil.showShort(this.host.context, R.string.tag_is_pushing);
        }

    }
}
