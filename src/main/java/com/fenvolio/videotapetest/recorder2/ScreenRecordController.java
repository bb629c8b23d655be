package com.fenvolio.videotapetest.recorder2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

/**
 * Records an MP4 file with MediaRecorder. The frames come from the screen, through the
 * MediaProjection that requestScreenCapture asks the user for, or else from whatever the caller
 * draws into the Surface handed over by Callback.onSurfaceReady (the whiteboard does). One
 * instance serves the whole app. Paused counts as neither recording nor stopped.
 */
public class ScreenRecordController {

    /** Recorder events, called on the main thread. */
    public interface Callback {
        /** The surface to draw the frames into; null once the recording ends. */
        void onSurfaceReady(Surface surface);

        void onRecordPause();

        /** The recording has ended and its file is complete. */
        void onRecordStop();

        /** Seconds recorded so far, about once a second while not paused. */
        void onRecordTime(int seconds);
    }

    private static final String TAG = "ScreenRecord";
    private static final int REQUEST_SCREEN_CAPTURE = 2101;
    private static ScreenRecordController instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            if (callback != null) {
                callback.onRecordTime(seconds);
            }
            handler.postDelayed(this, 1000);
        }
    };
    private int width;
    private int height;
    private String outputPath;
    private Callback callback;
    private MediaProjection projection;
    private VirtualDisplay display;
    private MediaRecorder recorder;
    private boolean paused;
    private int seconds;

    private ScreenRecordController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenRecordController getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenRecordController(context);
        }
        return instance;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The file of the next recording; without one it goes to the app's Movies folder. */
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRecording() {
        return recorder != null && !paused;
    }

    public boolean isPaused() {
        return recorder != null && paused;
    }

    public boolean isStopped() {
        return recorder == null;
    }

    /** Asks the user to allow the screen capture; the answer arrives in onActivityResult. */
    public void requestScreenCapture(Activity activity) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    /** Starts recording the screen once the capture was allowed; false if it was not. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SCREEN_CAPTURE || resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(resultCode, data);
        if (projection == null) {
            return false;
        }
        projection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        startRecording();
        return !isStopped();
    }

    public void startRecording() {
        if (recorder != null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (width <= 0 || height <= 0) {
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        if (outputPath == null) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            outputPath = new File(dir, "SR-" + width + "x" + height + "-" + System.currentTimeMillis() + ".mp4").getPath();
        }
        new File(outputPath).getParentFile().mkdirs();
        // Sound is recorded only when the app may use the microphone.
        boolean audio = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        MediaRecorder mr = new MediaRecorder();
        if (audio) {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mr.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mr.setOutputFile(outputPath);
        mr.setVideoSize(width, height);
        mr.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mr.setVideoEncodingBitRate(4 * 1024 * 1024);
        mr.setVideoFrameRate(25);
        if (audio) {
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        try {
            mr.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare failed: " + e);
            mr.release();
            if (projection != null) {
                projection.stop();
                projection = null;
            }
            return;
        }
        Surface surface = mr.getSurface();
        if (projection != null) {
            display = projection.createVirtualDisplay(TAG, width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        } else if (callback != null) {
            callback.onSurfaceReady(surface);
        }
        mr.start();
        recorder = mr;
        paused = false;
        seconds = 0;
        handler.postDelayed(tick, 1000);
    }

    public void pauseRecording() {
        if (!isRecording()) {
            return;
        }
        recorder.pause();
        paused = true;
        handler.removeCallbacks(tick);
        if (callback != null) {
            callback.onRecordPause();
        }
    }

    public void resumeRecording() {
        if (!isPaused()) {
            return;
        }
        recorder.resume();
        paused = false;
        handler.postDelayed(tick, 1000);
    }

    /** Ends the recording and completes its file; without a recording it does nothing. */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(tick);
        if (callback != null) {
            callback.onSurfaceReady(null);
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder refuses to stop a recording that got no frame yet.
            Log.e(TAG, "stop failed: " + e);
        }
        recorder.release();
        recorder = null;
        paused = false;
        outputPath = null;
        if (display != null) {
            display.release();
            display = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        if (callback != null) {
            callback.onRecordStop();
        }
    }
}
