package com.fenvolio.pclass.popup;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.fenvolio.pclass.R;

/**
 * The view-tap version of PhotoTapListener: a tap closes the preview unless a push is running, in
 * which case a toast shows instead.
 */
class PhotoTapListener2 implements OnViewTapListener {
    final AnswerPreviewPopup host;

    PhotoTapListener2(AnswerPreviewPopup host) {
        this.host = host;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Same pushing check as PhotoTapListener, so both kinds of tap behave alike.
        if(!this.host.pushing) {
            this.host.popup.dismiss();
        } else {
            ToastUtil.showShort(this.host.context, R.string.tag_is_pushing);
        }

    }
}
