/*
 * Asks the user for screen-capture permission and hands the resulting MediaProjection to the
 * remote control, then finishes. If no projection comes back, the request is repeated, up to three
 * requests in all.
 */
package com.rentevio.student;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 截屏
 *
 */

public class ScreenshotActivity extends AppCompatActivity
{
    private static final int REQUEST_CODE_SETUP = 1;
    private MediaProjectionManager mediaProjectionManager;
    /**
     * Number of capture-permission requests made so far.
     */
    private int counter;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_SETUP == requestCode) {
            final IRemoteControl remoteControl = Config.getRemoteControl();
            // If the remote control is missing or already holds a projection, nothing is set up
            // and the activity just finishes.
            if (remoteControl != null && remoteControl.getMediaProjection() == null) {
                final MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection != null) {
                    remoteControl.setupMediaProjection(mediaProjection);
                } else {
                    // Ask for the capture permission again, at most a few times
                    if (counter++ < 3) {
                        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_SETUP);
                        return;
                    }
                }
            }
        }
        finish();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mediaProjectionManager != null) {
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_SETUP);
            counter = 1;
        } else {
            // Without the projection service, the activity finishes immediately.
            finish();
        }
    }
}
