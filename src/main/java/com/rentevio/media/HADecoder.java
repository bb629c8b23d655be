/*
 * Wraps a MediaCodec audio decoder and a PCMPlayer. The caller pushes compressed frames with
 * feedBuffer and pulls decoded PCM with decodeAndPlay, which copies each output buffer into a
 * reusable byte array and writes it to the player. The constructor creates and configures both,
 * but start() must run before feeding because it fetches the codec's buffer arrays. feedBuffer
 * stores the last queued timestamp under the instance lock, and getCurrentPositionUs reads it
 * under the same lock, so the position can be polled from another thread.
 */
package com.rentevio.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * HADecoder decodes audio described by a MediaFormat and plays the PCM output. <br>
 * 1. Create the HADecoder by the specified MediaFormat <br>
 * 2. Call the HADecoder start<br>
 * 3. Feeding the buffer by the HADecoder.feedBuffer and play it by HADecoder.decodeAndPlay <br>
 * 4. Call the HADecoder.stop
 */
public class HADecoder {
    /**
     * Returned by decodeAndPlay at end of stream. It cannot be confused with the non-negative
     * buffer indexes or the negative MediaCodec INFO_ codes that the method otherwise returns.
     */
    public static final int DECODE_OVER = -1000;

    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int sampleRate = 0;
    private int channels = 0;
    private MediaFormat mediaFormat;
    private MediaCodec decoder;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private PCMPlayer pcmPlayer;
    /**
     * Scratch copy of each decoded buffer, sized by getMaxInputSize(), e.g. 65536 bytes when the
     * format has no KEY_MAX_INPUT_SIZE.
     */
    private byte[] pcmBuffer;
    private long currentPositionUs = 0;
    private long durationUs = 0;

    public HADecoder(MediaFormat mediaFormat)
            throws Exception {
        this.mediaFormat = mediaFormat;
        this.sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        this.channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        try {
            this.durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        } catch (Exception e) {
            // the duration is optional
        }
        Log.i(HADecoder.class.getSimpleName(), "sampleRate:" + sampleRate + ", channels:" + channels);
        decoder = MediaCodec.createDecoderByType(this.mediaFormat.getString(MediaFormat.KEY_MIME));
        try {
            // If configure fails, the codec is released before the exception is rethrown, so no
            // codec is left allocated.
            decoder.configure(this.mediaFormat, null, null, 0);
        } catch (Exception e) {
            decoder.release();
            decoder = null;
            throw e;
        }
        pcmPlayer = new PCMPlayer();
        // The player is set to the format's sample rate and channel count, with 16 as the third
        // parameter.
        pcmPlayer.configParams(sampleRate, channels, 16).init();
        pcmBuffer = new byte[getMaxInputSize()];
    }

    public int decodeAndPlay() {
        // Waits up to 10000 microseconds for decoded output.
        int index = decoder.dequeueOutputBuffer(info, 10000);
        switch (index) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                Log.i(HADecoder.class.getSimpleName(), "INFO_OUTPUT_BUFFERS_CHANGED");
                outputBuffers = decoder.getOutputBuffers();
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                Log.i(HADecoder.class.getSimpleName(), "Format changed, new format " + decoder.getOutputFormat());
                break;
            case MediaCodec.INFO_TRY_AGAIN_LATER:

                break;
            default:
                final ByteBuffer buffer = outputBuffers[index];
                if (pcmPlayer != null) {
                    // The bytes are copied out before releaseOutputBuffer, because the codec
                    // reuses that buffer afterwards.
                    buffer.get(pcmBuffer, 0, info.size);
                    pcmPlayer.write(pcmBuffer, 0, info.size);
                    buffer.clear();
                }
                decoder.releaseOutputBuffer(index, true);
                break;

        }
        // info holds the flags of the last dequeued buffer, and the end-of-stream flag is reported
        // as DECODE_OVER instead of the index.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            Log.d(HADecoder.class.getSimpleName(), "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
            return DECODE_OVER;
        }
        // Otherwise the caller gets the buffer index or an INFO_ code and should keep calling.
        return index;
    }

    public int feedBuffer(byte[] data, int offset, int size, long presentationTimeUs) {
        // Waits up to 5000 microseconds; a return of 0 means no input buffer was free and the same
        // data should be offered again.
        int index = decoder.dequeueInputBuffer(5000);
        if (index >= 0) {
            // A negative size marks end of input: an empty buffer carrying
            // BUFFER_FLAG_END_OF_STREAM is queued and -1 is returned.
            if (size < 0) {
                decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                return -1;
            } else {
                ByteBuffer buffer = inputBuffers[index];
                buffer.clear();
                buffer.put(data, offset, size);
                buffer.flip();
                decoder.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
                synchronized (this) {
                    currentPositionUs = presentationTimeUs;
                }
                return size;
            }
        }
        return 0;
    }

    public int getChannels() {
        return channels;
    }

    public long getCurrentPositionUs() {
        synchronized (this) {
            // Subtracts the time the player still holds from the last queued timestamp; for
            // example, 2000000 queued minus 300000 buffered reports 1700000.
            return currentPositionUs - pcmPlayer.getBufferdSamplesInUs();
        }
    }

    public long getDurationUs() {
        return durationUs;
    }

    public int getMaxInputSize() {
        return mediaFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 64 * 1024;
    }

    public MediaFormat getMediaFormat() {
        return mediaFormat;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void start() {
        decoder.start();
        // The buffer arrays are fetched only after start(), which is why feedBuffer and
        // decodeAndPlay need it to run first.
        inputBuffers = decoder.getInputBuffers();
        outputBuffers = decoder.getOutputBuffers();
        if (pcmPlayer != null) {
            pcmPlayer.start();
        }
    }

    public void stop() {
        if (pcmPlayer != null) {
            pcmPlayer.stop();
        }
        // The player stops first, then the codec is stopped and released, so this instance cannot
        // be started again.
        decoder.stop();
        decoder.release();
        currentPositionUs = 0;
        durationUs = 0;
    }
}
