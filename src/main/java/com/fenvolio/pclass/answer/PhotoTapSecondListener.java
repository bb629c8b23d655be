/*
 * Tap handler for the whole view that matches PhotoTapListener: while isPushing is set it shows
 * the not-editable toast, and otherwise it ignores the tap.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;
import com.github.chrisbanes.photoview.OnViewTapListener;

class PhotoTapSecondListener implements OnViewTapListener {
    final WbAnswerFragment2 fragment;
    PhotoTapSecondListener(WbAnswerFragment2 fragment) { this.fragment = fragment; }

    @Override
    public void onViewTap(View view, float v, float v1) {
        if (this.fragment.isPushing) {
            com.obvivan.tools.util.ToastUtil.showShort(this.fragment.getAppContext(), R.string.not_editable_tips);
        }
    }
}
