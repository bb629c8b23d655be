/*
 * Callback contract handed a MediaProjection once it is available.
 */
package com.rentevio.student;

import android.media.projection.MediaProjection;

public interface OnMediaProjectionPreparedListener{
    void onMediaProjectionPrepared(MediaProjection m);
}
