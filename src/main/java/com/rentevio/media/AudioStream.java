/*
 * Connects a capture source, with VAD and automatic mute detection enabled, to an encoder. Each
 * PCM frame is copied into a recycled array and fed to the encoder, which returns the array
 * through onReleaseBuffer. Encoded output is copied into one reused array and passed to the
 * listener. The streaming flag records that a start was announced or start() failed, so stop()
 * reports onStreamStoped only then.
 */
package com.rentevio.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * audio stream
 * <p>
 * <pre>
 * 支持静音检测
 * 使用静态缓冲
 * 基于AudioRecord类
 * </pre>
 */
final class AudioStream implements HAEncoder.OnMediaInfoListener, AudioRecord.OnReadPcmDataListener {

    private static final String MIME_TYPE = "audio/mp4a-latm";

    private AudioRecord audioRecord;
    private HAEncoder encoder;
    private int bitrate;

    private OnStreamListener listener;
    private final AtomicBoolean streaming = new AtomicBoolean(false);

    /**
     * newInstance returns null, so an empty recycler can yield null and OnReadPcmData then
     * allocates a new array.
     */
    private ObjectRecycler<byte[]> cache = new ObjectRecycler<byte[]>() {
        @Override
        public byte[] newInstance() {
            return null;
        }
    };

    /**
     * Reused for every encoded packet, so listeners must use the data before onStreamData returns.
     */
    private byte[] tmpBuffer;

    AudioStream(int rate, int channels, int bitrate) {
        this.bitrate = bitrate;
        this.audioRecord = new AudioRecord(rate, channels);
        this.audioRecord.setOnReadPcmDataListener(this);
        this.audioRecord.setVADEnabled(true);
        this.audioRecord.setAutomaticDetectionMuteEnabled(true);
    }

    @Override
    public void OnReadPcmData(byte[] pcm) {
        // The capture frame array is overwritten by the next read, so the encoder gets its own
        // copy.
        byte[] buffer = cache.obtainBuffer();
        if (buffer == null || buffer.length < pcm.length) {
            buffer = new byte[pcm.length];
        }
        System.arraycopy(pcm, 0, buffer, 0, pcm.length);
        encoder.feedBuffer(buffer);
    }

    @Override
    public void onCodecConfig(MediaFormat codecConfig) {
        streaming.set(true);
        OnStreamListener listener = this.listener;
        if (listener != null) {
            listener.onStreamStarted(codecConfig);
        }
    }

    @Override
    public void onOutputEncodedData(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        if (listener != null) {
            int size = encodedData.remaining();
            if (tmpBuffer == null || tmpBuffer.length < size) {
                tmpBuffer = new byte[size];
            }
            encodedData.get(tmpBuffer, 0, size);
            listener.onStreamData(tmpBuffer, 0, size, bufferInfo.presentationTimeUs, bufferInfo.flags);
        }
    }

    @Override
    public void onReleaseBuffer(byte[] pcm) {
        cache.recycle(pcm);
    }

    public void setListener(OnStreamListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            encoder = new HAEncoder(MIME_TYPE, audioRecord.getSampleRate(), audioRecord.getChannels(),
                    bitrate, AudioStream.this);
            // Encoder starts before the recorder so the first PCM frame has somewhere to go. On a
            // failure both are stopped and listeners get onStreamStoped, even without a start.
            encoder.start();
            audioRecord.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Marked as streaming so stop() tells listeners the stream has ended.
            streaming.set(true);
            stop();
        }
    }

    public void stop() {
        // The recorder is stopped first because its stop() joins the capture thread, so
        // OnReadPcmData can no longer run by the time encoder is cleared.
        audioRecord.stop();
        if (encoder != null) {
            encoder.stop();
            encoder = null;
        }
        if (streaming.get()) {
            streaming.set(false);
            OnStreamListener listener = this.listener;
            if (listener != null) {
                listener.onStreamStoped();
            }
        }
        // Drops recycled arrays, so the next run allocates fresh ones.
        cache.clear();
    }

    interface OnStreamListener {
        void onStreamStarted(MediaFormat format);

        void onStreamData(byte[] buffer, int offset, int size, long pts, int flags);

        void onStreamStoped();
    }
}
