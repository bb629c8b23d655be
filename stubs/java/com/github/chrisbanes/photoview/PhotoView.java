/*
 * Stand-in for PhotoView 2.x (package com.github.chrisbanes.photoview), which no registry here
 * serves. The zoomable view is PhotoView 1.2.4 from Maven Central (uk.co.senab.photoview); this
 * class only takes the 2.x listener types that the callers use.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        super.setOnPhotoTapListener((view, x, y) -> listener.onPhotoTap((ImageView) view, x, y));
    }
}
