/* Stand-in for PhotoView 2.x's view tap listener (see PhotoView.java here): the same as PhotoView 1.2.4's. */
package com.github.chrisbanes.photoview;

import uk.co.senab.photoview.PhotoViewAttacher;

public interface OnViewTapListener extends PhotoViewAttacher.OnViewTapListener {
}
