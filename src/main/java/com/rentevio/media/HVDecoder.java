/*
 * Wraps a MediaCodec video decoder that renders frames to a Surface and is driven synchronously by
 * the caller. It is built from a track's MediaFormat, and start() must run before feeding, because
 * start() starts the codec and captures the input buffers and the BufferInfo used later. The
 * caller alternates feedBuffer, which queues compressed samples with timestamps, and decodeVideo.
 * Non-negative results from decodeVideo are passed to render, which releases the frame to the
 * surface. stop() releases the codec and resets the cached size and times.
 */
package com.rentevio.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class HVDecoder {
    private MediaFormat mediaFormat;
    private MediaCodec decoder;
    private ByteBuffer[] inputBuffers;
    private int videoWidth;
    private int videoHeight;
    private long durationUs;
    private float frameRate;
    /**
     * Timestamp of the last queued input sample, not of the last rendered frame.
     */
    private long currentPositionUs;

    private MediaCodec.BufferInfo info;

    /**
     * Kept distinct from the small negative INFO_ codes that decodeVideo also passes through.
     */
    public static final int DECODE_OVER = -1000;

    /**
     *
     * @param mediaFormat 媒体信息
     * @param surface 输出到Surface
     * @throws Exception
     */
    public HVDecoder(MediaFormat mediaFormat, Surface surface) throws Exception {
        this.mediaFormat = mediaFormat;
        this.videoWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        this.videoHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (mediaFormat.containsKey(MediaFormat.KEY_DURATION))
            this.durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        if (mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            try {
                // Frame rate may be stored as a float or as an integer; the catch falls back to
                // reading it as an integer.
                frameRate = mediaFormat.getFloat(MediaFormat.KEY_FRAME_RATE);
            } catch (Exception e) {
                frameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
        } else frameRate = 0.0F;
        final String mime = this.mediaFormat.getString(MediaFormat.KEY_MIME);
        final MediaCodecInfo codecInfo = CodecUtil.findDecoder(mime);
        // Prefers the codec chosen by CodecUtil; otherwise the platform picks a decoder for the
        // MIME type.
        if (codecInfo != null) {
            decoder = MediaCodec.createByCodecName(codecInfo.getName());
            Log.i(HVDecoder.class.getSimpleName(), "Using codec : " + codecInfo.getName());
        } else {
            decoder = MediaCodec.createDecoderByType(mime);
        }
        try {
            // Flags 0 configures for decoding, with output going straight to the surface.
            decoder.configure(this.mediaFormat, surface, null, 0);
        } catch (Exception e) {
            decoder.release();
            decoder = null;
            throw e;
        }
    }

    /**
     * Returns len when queued, 0 when no input buffer is free (the caller should retry the same
     * data), and -1 when a negative len queued end-of-stream.
     */
    public int feedBuffer(byte[] data, int pos, int len, long timeUs) {
        // Timeout 0 makes feeding non-blocking.
        final int ibi = decoder.dequeueInputBuffer(0);
        if (ibi >= 0) {
            if (len < 0) {
                decoder.queueInputBuffer(ibi, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                return -1;
            }
            final ByteBuffer buffer = inputBuffers[ibi];
            buffer.clear();
            buffer.put(data, pos, len);
            buffer.flip();
            decoder.queueInputBuffer(ibi, 0, len, timeUs, 0);
            currentPositionUs = timeUs;
            return len;
        } else {
            return 0;
        }
    }

    /**
     * 解码视频帧
     *
     * @return 返回 DECODE_OVER 说明已经解码完毕
     * 否则返回值可以送到render函数
     */
    public int decodeVideo() {
        // Waits up to 10 ms. Info codes, including TRY_AGAIN_LATER, are returned as-is unless the
        // end-of-stream flag is set.
        final int obi = decoder.dequeueOutputBuffer(info, 10 * 1000);
        switch (obi) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                Log.d(HVDecoder.class.getSimpleName(), "INFO_OUTPUT_BUFFERS_CHANGED");
                // The returned array is unused, since frames go to the surface and their bytes are
                // never read.
                decoder.getOutputBuffers();
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                Log.d(HVDecoder.class.getSimpleName(), "Format changed, new format " + decoder.getOutputFormat());
                break;
        }
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            Log.d(HVDecoder.class.getSimpleName(), "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
            return DECODE_OVER;
        }
        return obi;
    }

    /**
     * 获取当前播放时间
     */
    public long getCurrentPositionUs() {
        return currentPositionUs;
    }

    /**
     * 获取总时长
     */
    public long getDurationUs() {
        return durationUs;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public MediaFormat getMediaFormat() {
        return mediaFormat;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * 显示第index帧
     *
     * @param index 通过 decodeVideo 获取的帧索引
     */
    public void render(int index) {
        // Passing true renders the frame to the surface and returns the buffer, so each index from
        // decodeVideo should be rendered once.
        decoder.releaseOutputBuffer(index, true);
    }

    public void start() {
        decoder.start();
        inputBuffers = decoder.getInputBuffers();
        info = new MediaCodec.BufferInfo();
    }

    public void stop() {
        // The codec is released directly, so this instance cannot be restarted afterwards.
        decoder.release();
        videoWidth = videoHeight = 0;
        currentPositionUs = 0;
        durationUs = 0;
    }
}
