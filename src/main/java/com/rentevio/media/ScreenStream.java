/*
 * Encodes the screen to H.264 ("video/avc") through `HVEncoder`, fed by a virtual display that
 * mirrors the screen into the encoder's input surface. Output size comes from `setMaxSize`, which
 * the constructor calls with 1920×1080. Size and bitrate must be set before `start`. The encoder's
 * callbacks cache SPS/PPS on config and copy each output buffer into a reused array for the single
 * `OnStreamListener`. `stop` tears down the encoder, the display and optionally the projection,
 * and reports the stop only after the stream had started.
 */
package com.rentevio.media;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

final class ScreenStream implements HVEncoder.OnMediaInfoListener {

    private static final String MIME_TYPE = "video/avc";
    private static final String TAG = "ScreenStream";

    /**
     * Set by `onCodecConfig` and cleared in `stop`, so `onStreamStoped` fires only for a stream
     * that produced its config.
     */
    private final AtomicBoolean streaming = new AtomicBoolean(false);

    private Context context;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private OnStreamListener listener;

    private int outputWidth;
    private int outputHeight;
    private int frameRate;
    private int bitrate;
    private HVEncoder encoder;

    private byte[] spspps;
    /**
     * Reused across output callbacks and grown only when a buffer is larger than any seen before.
     */
    private byte[] tmpBuffer;

    ScreenStream(Context ctx, MediaProjection mediaProjection,
                 int frameRate, int bitrate, OnStreamListener listener) {
        this.context = ctx;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.mediaProjection = mediaProjection;
        this.listener = listener;

        setMaxSize(1920, 1080);
    }

    /**
     * Joins `csd-0` and `csd-1` into one array in that order, each copied from its buffer's
     * position for its remaining bytes. It returns null when neither key is present or both are
     * empty.
     */
    public static byte[] copySPSPPS(MediaFormat format) {
        ByteBuffer sps = null;
        ByteBuffer pps = null;
        int spsLen = 0;

        if (format.containsKey("csd-0")) {
            sps = format.getByteBuffer("csd-0");
            spsLen += sps.remaining();
        }
        if (format.containsKey("csd-1")) {
            pps = format.getByteBuffer("csd-1");
            spsLen += pps.remaining();
        }
        if (spsLen > 0) {
            byte[] dst = new byte[spsLen];
            int copyLen = 0;
            if (sps != null) {
                int len = sps.remaining();
                System.arraycopy(sps.array(), sps.position(), dst, 0, len);
                copyLen += len;
            }
            if (pps != null) {
                int len = pps.remaining();
                System.arraycopy(pps.array(), pps.position(), dst, copyLen, len);
            }
            return dst;
        }
        return null;
    }

    public static boolean isKeyFrame(MediaCodec.BufferInfo info) {
        return (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME;
    }

    int getBitrate() {
        return bitrate;
    }

    int getOutputHeight() {
        return outputHeight;
    }

    int getOutputWidth() {
        return outputWidth;
    }

    byte[] getSPSPPS() {
        return spspps;
    }

    @Override
    public void onCodecConfig(MediaFormat format) {
        spspps = copySPSPPS(format);
        streaming.set(true);
        if (listener != null) {
            listener.onStreamStarted(format);
        }
    }

    @Override
    public void onOutputEncodedData(ByteBuffer bb, MediaCodec.BufferInfo info) {
        if (listener != null) {
            int len = bb.remaining();
            if (tmpBuffer == null || tmpBuffer.length < len) {
                tmpBuffer = new byte[len];
            }
            bb.get(tmpBuffer, 0, bb.remaining());
            // The listener receives the shared `tmpBuffer`, whose contents are overwritten by the
            // next call, so data must be used or copied within the callback.
            listener.onStreamData(tmpBuffer, 0, len, info.presentationTimeUs, info.flags);
        }
    }

    @Override
    public void onReleaseBuffer(byte[] buff) {

    }

    void setBitrate(int rate) {
        bitrate = rate;
    }

    /**
     * Fits the real display into `maxw`×`maxh`, keeping the aspect ratio. For example, 1080×2340
     * with 1920×1080 first gives 1080×2340, whose height is over 1080. The height is then capped
     * instead: 1080, with width 1080*1080/2340 = 498. A limit of 0 or less means no cap on that
     * side.
     */
    void setMaxSize(int maxw, int maxh) {
        Point size = Utils.getDisplayRealSize(context);
        int w = maxw > 0 ? Math.min(maxw, size.x) : size.x;
        int h = size.y * w / size.x;
        if (w <= maxw && h <= maxh) {
            outputWidth = w;
            outputHeight = h;
        } else {
            h = maxh > 0 ? Math.min(maxh, size.y) : size.y;
            w = size.x * h / size.y;
            outputWidth = w;
            outputHeight = h;
        }
        // Both sides are rounded down to a multiple of 16, e.g. 498×1080 becomes 496×1072.
        outputWidth &= ~0xF;
        outputHeight &= ~0xF;

        Log.i(TAG, String.format("output screen size : (%d, %d)", outputWidth, outputHeight));
    }

    public void start() {
        // A non-positive size, frame rate or bitrate aborts before any encoder is created.
        if (outputWidth <= 0 || outputHeight <= 0 || frameRate <= 0 || bitrate <= 0) {
            Log.e(TAG, "无效的参数！");
            return;
        }
        try {
            encoder = new HVEncoder(MIME_TYPE, outputWidth, outputHeight,
                    frameRate, bitrate, this, true);
            // Configured before `createInputSurface` and started only after the virtual display is
            // attached, following `MediaCodec`'s configure, surface, start order.
            encoder.configure();

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            window.getDefaultDisplay().getMetrics(metrics);
            int dpi = metrics.densityDpi;
            String vname = "rentevio-display-" + dpi;
            // Without a projection, the virtual display is created directly through
            // `DisplayManager`.
            if (mediaProjection != null) {
                virtualDisplay = mediaProjection.createVirtualDisplay(vname, outputWidth,
                        outputHeight, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                        encoder.createInputSurface(), null, null);
            } else {
                DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                virtualDisplay = dm.createVirtualDisplay(vname, outputWidth, outputHeight,
                        dpi, encoder.createInputSurface(), 1); //1代表VIRTUAL_DISPLAY_FLAG_PUBLIC
            }
            encoder.start();
            Log.i(getClass().getSimpleName(), "start() success!");
        } catch (Exception e) {
            e.printStackTrace();
            // Cleans up any partly created encoder or display but keeps the projection so the
            // caller can retry.
            stop(false);
        }
    }

    public void stop(boolean stopProjection) {
        if (encoder != null) {
            encoder.stop();
            encoder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        // The projection is stopped and dropped only when asked; otherwise it survives for a later
        // `start`.
        if (mediaProjection != null && stopProjection) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (streaming.get()) {
            streaming.set(false);
            if (listener != null) {
                listener.onStreamStoped();
            }
        }
        // Cleared so `getSPSPPS` returns null until the next stream delivers its config.
        spspps = null;
        Log.i(ScreenStream.class.getSimpleName(), "stop() success!");
    }

    interface OnStreamListener {
        void onStreamStarted(MediaFormat format);

        void onStreamStoped();

        void onStreamData(byte[] data, int offset, int len, long timeus, int flags);
    }
}
