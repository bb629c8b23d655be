/*
 * Encodes raw PCM audio into a compressed stream on a worker thread, with the codec set to the AAC
 * LC profile. Callers push byte arrays into a synchronized queue with feedBuffer. run() takes them
 * one at a time, copies each into a MediaCodec input buffer with a timestamp derived from the
 * sample count, and drains encoded output to the listener. start() starts the codec and launches
 * the thread, then waits until run() clears forceInputEOS. stop() sets that flag again, which
 * makes run() queue an end-of-stream input and drain until end-of-stream output; stop() then joins
 * the thread and releases the codec.
 */
package com.rentevio.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HAEncoder implements Runnable {
    private MediaFormat outputFormat;
    private MediaCodec encoder;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private Thread thread;
    /**
     * Queue shared by the feeding thread and the worker; it is unbounded, and start() clears it
     * before the codec starts.
     */
    private List<byte[]> dataList = Collections.synchronizedList(new LinkedList<byte[]>());
    /**
     * Starts true, so isEncoding() is false before start(). run() sets it false; stop() or an
     * exception in run() sets it true again.
     */
    private volatile boolean forceInputEOS = true;
    private OnMediaInfoListener onMediaInfoListener;

    public HAEncoder(String mime, int sampleRate, int channelCount, int bitRate, OnMediaInfoListener onMediaInfoListener) throws Exception {
        this.onMediaInfoListener = onMediaInfoListener;
        final MediaCodecInfo codecInfo = CodecUtil.findEncoder(mime);
        if (codecInfo == null) throw new RuntimeException("no encoder for " + mime);
        Log.i(HAEncoder.class.getSimpleName(), "Using codec : " + codecInfo.getName() + " supporting " + mime);
        CodecUtil.listSupportedProfileLevels(codecInfo, mime);

        outputFormat = MediaFormat.createAudioFormat(mime, sampleRate, channelCount);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // 1024 * 16 = 16384 bytes. Each fed chunk is put whole into one input buffer, so chunks
        // are expected to fit within this size.
        outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, getFrameSize() * 16); //16k
        Log.i(HAEncoder.class.getSimpleName(), "frame size = " + getFrameSize());

        encoder = MediaCodec.createByCodecName(codecInfo.getName());
        if (encoder == null) throw new RuntimeException("init encoder error!");
        Log.d(HAEncoder.class.getSimpleName(), "Configuring encoder with output format : " + outputFormat);
        try {
            // On a configure failure the codec is released before rethrowing, so a half-built
            // instance does not keep the native codec.
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            encoder.release();
            encoder = null;
            throw e;
        }
    }

    /**
     * 获取每帧音频数据大小
     */
    public int getFrameSize() {
        // Fixed at 1024; used here only to size the maximum input buffer and for logging.
        return 1024;
    }

    public void feedBuffer(byte[] buffer) {
        // Only queues the array; the worker encodes it later and hands it back through
        // onReleaseBuffer once it has been copied.
        dataList.add(buffer);
    }

    public boolean isEncoding() {
        return !forceInputEOS;
    }

    @Override
    public void run() {
        // Clearing the flag is the signal that start() spins on before returning.
        forceInputEOS = false;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        byte[] chunk = null;
        boolean hasMediaCodecConfig = false;
        MediaFormat mediaCodecOutputFormat = null;
        boolean inputEOS = false;
        boolean eosQueued = false;
        boolean outputEOS = false;
        // number of samples per channel queued so far, used for timestamps
        long sampleCount = 0;
        int sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        try {
            do {
                // Once set, EOS is queued and output is drained to EOS before the do-while ends.
                if (forceInputEOS) {
                    Log.i(getClass().getSimpleName(), "saw input EOS.");
                    inputEOS = true;
                }
                final OnMediaInfoListener listener = onMediaInfoListener;

                // take the next pending PCM chunk
                if (chunk == null && !eosQueued && dataList.size() > 0) {
                    chunk = dataList.remove(0);
                }
                if (chunk != null || (inputEOS && !eosQueued)) {
                    // The 5 ms timeout keeps the loop moving, so output is still drained and the
                    // stop flag rechecked while input buffers are busy.
                    final int inputBufferId = encoder.dequeueInputBuffer(5000);
                    if (inputBufferId >= 0) {
                        ByteBuffer buffer;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            buffer = inputBuffers[inputBufferId];
                        } else {
                            buffer = encoder.getInputBuffer(inputBufferId);
                        }
                        int length = 0;
                        long presentationTimeUs = 0;
                        // When end-of-stream is signalled, an empty buffer carries the flag. A
                        // chunk held at that moment is not encoded, but it is still returned to
                        // the listener.
                        if (inputEOS) {
                            buffer.clear();
                        } else {
                            // fill inputBuffers[inputBufferId] with valid data
                            buffer.clear();
                            buffer.put(chunk);
                            buffer.flip();
                            // The timestamp is taken before the count advances, so the first chunk
                            // is at 0. Samples are counted as 2 bytes each: at 44100 Hz stereo, a
                            // 4096-byte chunk adds 4096/2/2 = 1024, and the next chunk gets
                            // 1000000*1024/44100 = 23219 µs.
                            presentationTimeUs = 1000000L * sampleCount / sampleRate;
                            length = chunk.length;
                            sampleCount += length / channelCount / 2;
                        }
                        // The offset is 0, because both clear() and flip() leave position at 0.
                        encoder.queueInputBuffer(inputBufferId, buffer.position(), length, presentationTimeUs, inputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        // Set only after a successful queue, so an end-of-stream that found no
                        // free input buffer is retried on the next pass.
                        eosQueued = inputEOS;
                        if (listener != null && chunk != null) {
                            listener.onReleaseBuffer(chunk);
                        }
                        chunk = null;
                    }
                }

                // encoder output available?
                while (true) {
                    // Timeout 0 polls without blocking; the inner loop drains every ready buffer
                    // until TRY_AGAIN_LATER.
                    final int outputBufferId = encoder.dequeueOutputBuffer(bufferInfo, 0);
                    if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        break;
                    } else if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // Refreshes the array that the pre-Lollipop path below indexes into.
                        outputBuffers = encoder.getOutputBuffers();
                        Log.d(getClass().getSimpleName(), "encoder output buffers have changed.");
                    } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        mediaCodecOutputFormat = encoder.getOutputFormat();
                        Log.d(getClass().getSimpleName(), "encoder output format has changed to " + mediaCodecOutputFormat);
                    } else if (outputBufferId >= 0) {
                        ByteBuffer buffer;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            buffer = outputBuffers[outputBufferId];
                        } else {
                            buffer = encoder.getOutputBuffer(outputBufferId);
                        }
                        // Narrows the buffer view to the valid bytes reported by bufferInfo.
                        buffer.position(bufferInfo.offset);
                        buffer.limit(bufferInfo.offset + bufferInfo.size);
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            Log.i(getClass().getSimpleName(), "BUFFER_FLAG_CODEC_CONFIG");
                            if (listener != null) {
                                // Without a prior format-changed event, a format is built from the
                                // configured values, and the config bytes are attached under the
                                // csd-0 codec-specific data key.
                                if (mediaCodecOutputFormat == null) {
                                    MediaFormat format = MediaFormat.createAudioFormat(outputFormat.getString(MediaFormat.KEY_MIME), sampleRate, channelCount);
                                    format.setInteger(MediaFormat.KEY_BIT_RATE, outputFormat.getInteger(MediaFormat.KEY_BIT_RATE));
                                    byte[] data = new byte[bufferInfo.size];
                                    buffer.get(data);
                                    format.setByteBuffer("csd-0", ByteBuffer.wrap(data));
                                    listener.onCodecConfig(format);
                                } else {
                                    listener.onCodecConfig(mediaCodecOutputFormat);
                                }
                            }
                            hasMediaCodecConfig = true;
                        } else {
                            // If data arrives before any config buffer, the listener still gets
                            // one onCodecConfig call first, in this case without codec-specific
                            // data.
                            if (!hasMediaCodecConfig) {
                                if (listener != null) {
                                    if (mediaCodecOutputFormat == null) {
                                        MediaFormat format = MediaFormat.createAudioFormat(outputFormat.getString(MediaFormat.KEY_MIME), sampleRate, channelCount);
                                        format.setInteger(MediaFormat.KEY_BIT_RATE, outputFormat.getInteger(MediaFormat.KEY_BIT_RATE));
                                        listener.onCodecConfig(format);
                                    } else {
                                        listener.onCodecConfig(mediaCodecOutputFormat);
                                    }
                                }
                                hasMediaCodecConfig = true;
                            }
                            if (listener != null) {
                                listener.onOutputEncodedData(buffer, bufferInfo);
                            }
                        }
                        // The buffer goes back to the codec right after the callback, so the
                        // listener must copy or consume the data within onOutputEncodedData.
                        encoder.releaseOutputBuffer(outputBufferId, false);
                        // EOS output ends this drain loop and, through outputEOS, the outer loop.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.w(getClass().getSimpleName(), "reached end of stream unexpectedly");
                            // Ends both the inner drain loop and the outer do-while.
                            outputEOS = true;
                            break;// out of while
                        }
                    } else {
                        Log.w(getClass().getSimpleName(), "unexpected result from encoder.dequeueOutputBuffer: " + outputBufferId);
                    }
                }
            } while (!outputEOS);
        } catch (Exception e) {
            e.printStackTrace();
            // Marks encoding as stopped. The thread ends without stopping the codec, and stop()
            // still joins and releases it.
            forceInputEOS = true;
        }
    }

    /**
     * 开始编码
     */
    public void start() {
        // A second start() while a thread exists does nothing.
        if (thread == null) {
            dataList.clear();
            encoder.start();
            // These snapshots are used by the pre-Lollipop buffer paths in run().
            inputBuffers = encoder.getInputBuffers();
            outputBuffers = encoder.getOutputBuffers();
            thread = new Thread(this);
            thread.start();
            // thread 启动之后
            // forceInputEOS 值被改为 false
            while (forceInputEOS && thread.isAlive()) {
                try {
                    Thread.sleep(2);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 停止编码
     */
    public void stop() {
        if (thread != null) {
            // run() sees this flag, queues end-of-stream, drains output to end-of-stream and
            // returns; join() waits for that to finish.
            forceInputEOS = true;
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
            thread = null;
            if (encoder != null) {
                try {
                    // A failing stop() is only logged, so release() still runs.
                    encoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                encoder.release();
                encoder = null;
            }
        } else if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }

    /**
     * Every callback is invoked on the encoder's worker thread, not on the caller of start().
     */
    public interface OnMediaInfoListener {
        void onReleaseBuffer(byte[] buffer);

        void onCodecConfig(MediaFormat format);

        void onOutputEncodedData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
    }
}
