/*
 * Photo tap handler that shows the not-editable toast only while the fragment's isPushing flag is
 * set; other taps do nothing.
 */
package com.fenvolio.pclass.answer;

import android.widget.ImageView;

import com.fenvolio.pclass.R;
import com.github.chrisbanes.photoview.OnPhotoTapListener;

class PhotoTapListener implements OnPhotoTapListener {
    final WbAnswerFragment2 fragment;
    PhotoTapListener(WbAnswerFragment2 fragment) { this.fragment = fragment; }

    @Override
    public void onPhotoTap(ImageView imageView, float v, float v1) {
        if (this.fragment.isPushing) {
            com.obvivan.tools.util.ToastUtil.showShort(this.fragment.getAppContext(), R.string.not_editable_tips);
        }
    }
}
