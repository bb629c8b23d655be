/*
 * Captures PCM from an Android audio source on a background thread and hands each full frame to a
 * listener, optionally fading quiet stretches down to silence. The constructor fixes the format
 * and derives the frame length, the platform buffer size and the frame duration. start() opens the
 * platform recorder, allocates the shared frame array and launches run(). stop() releases the
 * recorder, which ends the run() loop, then joins the thread. With VAD on, each frame passes
 * through the nested VADHelper, which tracks peaks across frames and scales or zeroes samples in
 * place before the listener sees them.
 */
package com.rentevio.media;

import android.media.AudioFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Audio record encapsulate class
 */
public final class AudioRecord implements Runnable {
    /**
     * Called on the capture thread with the same array for every frame, so its contents are
     * overwritten by the next read; a receiver that keeps the data must copy it.
     */
    public interface OnReadPcmDataListener {
        void OnReadPcmData(byte[] data);
    }

    /**
     * Frame length in samples at 44.1 kHz; lower rates get a proportionally shorter frame so each
     * frame lasts about the same time.
     */
    private static final int DEFAULT_FRAME_SIZE = 1024;

    private int audioSource;
    private int channelConfig;
    private int sampleRate;
    private int audioFormat;                            // default AudioFormat.ENCODING_PCM_16BIT
    private int minBufSize;                             // min buffer size
    private int frameSize;
    /**
     * Frame array that run() reads into and delivers; start() allocates it before the thread
     * begins, sized by getBufferSize().
     */
    private byte[] samples;
    private int timeIntervalOfFrame;
    private OnReadPcmDataListener onReadPcmDataListener;
    private Thread thread;
    private boolean vadEnabled;
    private int audioBufSize;
    private VADHelper vadHelper = new VADHelper();

    /**
     * Volatile so the capture thread sees stop() set it to null, which is what ends the read loop.
     */
    private volatile android.media.AudioRecord audioRecord;

    /**
     * Constructor initialize default value
     *
     * @param sampleRate
     * @param mono
     */
    public AudioRecord(int sampleRate, int mono) {
        this(android.media.MediaRecorder.AudioSource.MIC, sampleRate, mono);
    }

    /**
     * Constructor initialize default value
     *
     * @param audioSource
     * @param sampleRate
     * @param channels
     */
    public AudioRecord(int audioSource, int sampleRate, int channels) {
        this(audioSource, sampleRate, channels, 16);
    }

    private AudioRecord(int audioSource, int sampleRate, int channels, int bitsPerSample) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        // Any channel count other than 1 is treated as stereo; a width of 8 selects 8-bit PCM and
        // any other width selects 16-bit.
        this.channelConfig = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        this.audioFormat = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;


        minBufSize = android.media.AudioRecord.getMinBufferSize(this.sampleRate, channelConfig, audioFormat);
        // On a rejected format the constructor stops here, leaving frameSize, audioBufSize and
        // timeIntervalOfFrame at zero.
        if (minBufSize < 0) {
            Log.e(AudioRecord.class.getSimpleName(), "Unsupport config or error params");
            return;
        }
        Log.d(AudioRecord.class.getSimpleName(), "audio record min buffer size = " + minBufSize);

        // channelConfig and audioFormat must already be set, since setFrameSize reads them through
        // getChannels and getBitsPerSample. Example: 22050 Hz gives 22050*1024/44100 = 512
        // samples, while 48000 Hz keeps 1024.
        if(sampleRate <= 44100){
            setFrameSize( (sampleRate * DEFAULT_FRAME_SIZE) / 44100);
        }else {
            setFrameSize(DEFAULT_FRAME_SIZE);
        }
    }

    private static int getBufferSizeOfBytes(int samples, int channels, int bitsPerSample) {
        // Example: 1024 samples, 2 channels and 16 bits give 1024*2*16/8 = 4096 bytes.
        return samples * channels * bitsPerSample / 8;
    }

    private void setFrameSize(int frameSize) {
        // Clears only the bit worth 4, so 1024 and 512 pass unchanged while 1028 becomes 1024.
        frameSize = frameSize & ~0x04;
        this.frameSize = frameSize;
        int bufferSizeOfBytes = getBufferSizeOfBytes(this.frameSize, getChannels(), getBitsPerSample());
        Log.d(AudioRecord.class.getSimpleName(), "bufferSizeOfBytes = " + bufferSizeOfBytes);
        // The platform buffer holds at least two frames: for 44.1 kHz stereo 16-bit that is
        // max(minBufSize, 8192) bytes.
        audioBufSize = Math.max(minBufSize, bufferSizeOfBytes * 2);
        Log.d(AudioRecord.class.getSimpleName(), "Audio record current buffer size = " + audioBufSize);
        // Integer division truncates, so 1024*1000/44100 gives 23 ms.
        timeIntervalOfFrame = this.frameSize * 1000 / this.sampleRate;
        Log.d(AudioRecord.class.getSimpleName(), String.format("timeIntervalOfFrame = %d ms", timeIntervalOfFrame));
    }

    /**
     * @return bits per sample
     */
    public int getBitsPerSample() {
        return AudioFormat.ENCODING_PCM_8BIT == audioFormat ? 8 : 16;
    }

    /**
     * @return buffer size of bytes
     */
    public int getBufferSize() {
        return getBufferSizeOfBytes(frameSize, getChannels(), getBitsPerSample());
    }

    public int getChannels() {
        return AudioFormat.CHANNEL_IN_MONO == channelConfig ? 1 : 2;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getTimeIntervalOfFrame() {
        return timeIntervalOfFrame;
    }

    /**
     * @return whether the record running or not
     */
    public boolean isRecording() {
        // Copied to a local so the null check and the state query use the same object even if
        // stop() clears the field meanwhile.
        android.media.AudioRecord audioRecord = this.audioRecord;
        return audioRecord != null && audioRecord.getRecordingState() == android.media.AudioRecord.RECORDSTATE_RECORDING;
    }

    public boolean isVADEnabled() {
        return vadEnabled;
    }

    @Override
    public void run() {
        // source is a heap copy of the frame as shorts; smooth is a short view over vData itself,
        // so writes through it change the delivered bytes. Both are made on the first VAD frame
        // and then reused.
        ShortBuffer source = null, smooth = null;
        final byte[] vData = samples;
        frame:
        while (true) {
            // index counts bytes filled in vData; the labelled continue restarts here with index
            // back at 0 for the next frame.
            int index = 0, numSamples;
            while (isRecording()) {
                try {
                    // A read may return fewer bytes than asked for, or a negative error code; only
                    // positive counts advance index.
                    numSamples = audioRecord.read(vData, index, vData.length - index);
                    // The check uses index before this read's count is added, so a filled frame is
                    // handed on at the next pass, whose read asks for zero bytes.
                    if (index == vData.length) {
                        if (onReadPcmDataListener != null) {
                            if (vadEnabled) {
                                if (source == null) {
                                    source = ShortBuffer.allocate(vData.length / 2);
                                    ByteBuffer sourceBB = ByteBuffer.wrap(vData);
                                    sourceBB.order(ByteOrder.nativeOrder());    // important
                                    smooth = sourceBB.asShortBuffer();
                                }
                                // Both buffers are cleared first because each put advances their
                                // position: vData is copied into source, vadHelper scales or
                                // zeroes source's array in place, and the result is written back
                                // into vData through smooth.
                                source.clear();
                                smooth.clear();
                                source.put(smooth);
                                smooth.clear();
                                smooth.put(vadHelper.smooth(source.array()));
                            }
                            // With VAD off the raw frame goes out; with no listener, frames are
                            // read and discarded.
                            onReadPcmDataListener.OnReadPcmData(vData);
                        }
                        // start filling the next frame
                        continue frame;
                    }
                    if (numSamples > 0) {
                        index += numSamples;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached once isRecording() is false, either after stop() has nulled audioRecord or
            // when the platform recorder leaves the recording state.
            return;
        }
    }

    public void setAutomaticDetectionMuteEnabled(boolean enabled) {
        // Turns the adaptive threshold on or off and, in both cases, resets the level histogram.
        vadHelper.setAutomaticDetection(enabled);
    }

    public void setOnReadPcmDataListener(OnReadPcmDataListener onReadPcmDataListener) {
        this.onReadPcmDataListener = onReadPcmDataListener;
    }

    public void setVADEnabled(boolean vadEnabled) {
        this.vadEnabled = vadEnabled;
    }

    public void setVADSensitivity(int sensitivity) {
        vadHelper.setThresholds(sensitivity);
    }

    /**
     * A second call while a recorder exists only logs. If the platform rejects the settings, the
     * recorder is released and nulled before the exception, so start() can be tried again.
     */
    public synchronized void start() throws Exception {
        if (audioRecord != null) {
            Log.e(getClass().getSimpleName(), "AudioRecorder already is runing");
            return;
        }
        audioRecord = new android.media.AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, audioBufSize);
        if (audioRecord.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            throw new RuntimeException("AudioRecord initialization failed");
        }

        audioRecord.startRecording();
        // Must exist before the thread starts because run() captures it on entry; it holds one
        // frame, 4096 bytes at 44.1 kHz stereo 16-bit.
        samples = new byte[getBufferSize()];
        thread = new Thread(this);
        thread.start();

        Log.i(getClass().getSimpleName(), "start() successful!");
    }

    /**
     * Order matters: nulling audioRecord makes isRecording() false so run() returns, and only then
     * can join() complete. Called before start(), it only logs.
     */
    public synchronized void stop() {
        if (audioRecord != null) {
            if (audioRecord.getState() == android.media.AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;
        }

        Log.i(getClass().getSimpleName(), "stop() successful!");
    }

    /**
     * Loudness gate: isMute compares a frame's peak with a threshold, and smooth moves a gain of 0
     * to 20 down one step per muted frame and up one step otherwise.
     */
    private final static class VADHelper {
        private short[] clear(short[] pcm) {
            for (int i = 0; i < pcm.length; i++) {
                pcm[i] = 0;
            }
            return pcm;
        }

        private boolean isMute(short[] pcm) {
            int max = max(pcm);
            // Peaks up to 1200 are binned in steps of 100, so a peak of 250 lands in bin 2. The
            // threshold becomes that of the most-hit bin, (bin+1)*100+200, so bin 2 gives 500;
            // ties keep the lowest bin. The arrays exist here because automaticDetection is only
            // set through setAutomaticDetection, which allocates them.
            if (automaticDetection && max <= MAX_THRESHOLDS) {
                int tl = max / THRESHOLDS_STEP;
                thresholdsLevelLife[tl]++;
                int maxLifeTIndex = 0, maxLife = 0;
                for (int i = 0; i < thresholdsLevel.length; i++) {
                    if (maxLife < thresholdsLevelLife[i]) {
                        maxLife = thresholdsLevelLife[i];
                        maxLifeTIndex = i;
                    }
                }
                thresholds = thresholdsLevel[maxLifeTIndex];
            }
            if (max < thresholds) {
                ++counter;
                // 40 consecutive quiet frames are needed before muting, about 0.93 s of
                // 1024-sample frames at 44.1 kHz; entering mute clears the histogram so the
                // threshold is learned again.
                if (counter >= VALID_VAD_COUNTER) {
                    if (!isMute) {
                        isMute = true;
                        resetThresholdsLevel();
                    }
                    return true;
                }
            } else {
                // Any frame at or above the threshold restarts the quiet count and ends mute.
                counter = 0;
                isMute = false;
            }
            return false;
        }

        private int max(short[] pcm) {
            int max = 0;
            for (int value : pcm) {
                max = Math.max(max, Math.abs(value));
            }
            return max;
        }

        private void resetThresholdsLevel() {
            // 13 bins cover peaks 0 to 1200, with thresholds 300, 400 and so on up to 1500.
            thresholdsLevel = new int[MAX_THRESHOLDS / THRESHOLDS_STEP + 1];
            thresholdsLevelLife = new int[MAX_THRESHOLDS / THRESHOLDS_STEP + 1];
            for (int i = 0; i < thresholdsLevel.length; i++) {
                thresholdsLevel[i] = (i + 1) * THRESHOLDS_STEP + 200;
                thresholdsLevelLife[i] = 0;
            }
        }

        void setAutomaticDetection(boolean automaticDetection) {
            this.automaticDetection = automaticDetection;
            resetThresholdsLevel();
        }

        void setThresholds(int thresholds) {
            // Ignored while automatic detection is on; manual values above 1200 are capped.
            if (!automaticDetection) {
                this.thresholds = Math.min(thresholds, MAX_THRESHOLDS);
            }
        }

        short[] smooth(short[] pcm) {
            if (isMute(pcm)) {
                if (smoothFactor > SMOOTH_FACTOR_MIN) {
                    smoothFactor -= SMOOTH_FACTOR_STEP;
                }
                if (smoothFactor < SMOOTH_FACTOR_MIN) {
                    smoothFactor = SMOOTH_FACTOR_MIN;
                }
            } else {
                if (smoothFactor < SMOOTH_FACTOR_MAX) {
                    smoothFactor += SMOOTH_FACTOR_STEP;
                }
                if (smoothFactor > SMOOTH_FACTOR_MAX) {
                    smoothFactor = SMOOTH_FACTOR_MAX;
                }
            }
            // At gain 0 the frame is zeroed; below 20 each sample is scaled by gain/20, so gain 10
            // turns 1000 into 500; at 20 samples pass unchanged. A full fade from 20 to 0 takes 20
            // muted frames.
            if (smoothFactor == 0) {
                return clear(pcm);
            }
            if (smoothFactor < SMOOTH_FACTOR_MAX) {
                for (int i = 0; i < pcm.length; i++) {
                    pcm[i] = (short) ((pcm[i] * smoothFactor) / SMOOTH_FACTOR_MAX);
                }
            }
            return pcm;
        }

        private static final int VALID_VAD_COUNTER = 40;
        private static final int MAX_THRESHOLDS = 1200;
        private static final int THRESHOLDS_STEP = 100;

        private static final int SMOOTH_FACTOR_MAX = 20;
        private static final int SMOOTH_FACTOR_MIN = 0;
        private static final int SMOOTH_FACTOR_STEP = 1;

        private int[] thresholdsLevel;
        private int[] thresholdsLevelLife;
        private boolean isMute;
        private int counter;
        private int smoothFactor = SMOOTH_FACTOR_MAX;

        private boolean automaticDetection;
        /**
         * Starting threshold, used until setThresholds or automatic detection changes it.
         */
        private int thresholds = 300;
    }
}
