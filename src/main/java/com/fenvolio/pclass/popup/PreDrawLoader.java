/*
 * Pre-draw hook that starts loading PhotoPopup2's image into the view the first time the view is
 * about to draw.
 */
package com.fenvolio.pclass.popup;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;

class PreDrawLoader implements ViewTreeObserver.OnPreDrawListener {
    final PhotoPopup2 popup;
    final ImageView imageView;

    PreDrawLoader(PhotoPopup2 popup, ImageView imageView) {
        this.popup = popup;
        this.imageView = imageView;
    }

    @Override
    public boolean onPreDraw() {
        // The tag marks the load as started: it is set to "x" after the first request, so later
        // pre-draw passes skip the reload. Returning true lets drawing proceed.
        if (imageView.getTag() == null || imageView.getTag().toString().length() == 0) {
            ImageLoaderHelper.getInstance().display(popup.imageUrl, imageView, R.color.text_on_blue, R.color.c1);
            imageView.setTag("x");
        }
        return true;
    }
}
