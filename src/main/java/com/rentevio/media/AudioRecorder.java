/*
 * Shares one AAC encoding stream among any number of listeners through a lazily created singleton.
 * start(listener) registers a client and creates the underlying AudioStream on the first
 * registration; stop(listener) unregisters it and tears the stream down once no clients remain.
 * Stream callbacks are passed on to every client under lock. Each client gets onStreamStarted with
 * the cached format before its first data, even when it joins after the stream began.
 * copyWithHeader lets receivers put a 7-byte ADTS header in front of raw encoded frames.
 */
package com.rentevio.media;

import android.media.MediaFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AAC audio streaming shared by several listeners.
 */
public final class AudioRecorder implements AudioStream.OnStreamListener {

    private static final String TAG = "AudioRecorder";

    public interface OnStreamListener {
        void onStreamStarted(AudioRecorder recorder, MediaFormat format);

        void onStreamData(AudioRecorder recorder, byte[] data, int offset, int size, long timeUs, int flags);

        void onStreamStoped(AudioRecorder recorder);
    }

    private static AudioRecorder audioRecorder;

    private static class Client {
        private OnStreamListener listener;
        /**
         * True once this listener has been sent onStreamStarted, and false again after
         * onStreamStoped.
         */
        private boolean started;

        Client(OnStreamListener listener) {
            this.listener = listener;
        }
    }

    private final List<Client> clients = new ArrayList<Client>(4);
    /**
     * Guards clients and format; every listener callback runs while it is held.
     */
    private final Object lock = new Object();
    private AudioStream audioStream;
    private final int sampleRate = 44100;   // 44.1kHz
    private final int channels = 2;
    private final int bitrate = 128 * 1000; // 128Kbps
    /**
     * Format from the last onStreamStarted, cleared on stop; handed to clients that join
     * mid-stream.
     */
    private MediaFormat format;             // MediaFormat

    private AudioRecorder() {
    }

    /**
     * Only the length varies: it is spread over bytes 3 to 5, so size 300 gives 0x80, 0x25 and
     * 0x9F, while the other bytes are fixed.
     */
    private void addADTSHeader(byte[] packet, int size) {
        // fill in ADTS data
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) 0x50;
        packet[3] = (byte) (0x80 + (size >> 11));
        packet[4] = (byte) ((size & 0x7FF) >> 3);
        packet[5] = (byte) (((size & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    public static AudioRecorder getInstance() {
        if (audioRecorder == null) {
            synchronized (AudioRecorder.class) {
                if (audioRecorder == null) {
                    audioRecorder = new AudioRecorder();
                }
            }
        }
        return audioRecorder;
    }

    private synchronized void start() {
        // Only the first call builds the stream, always at the fixed 44.1 kHz, stereo, 128 kbps
        // settings.
        if (audioStream == null) {
            audioStream = new AudioStream(sampleRate, channels, bitrate);
            audioStream.setListener(this);
            audioStream.start();
        }
    }

    private synchronized void stop() {
        // Rechecked under this monitor, so a client added after stop(listener)'s own check keeps
        // the stream alive.
        if (audioStream != null && !isActivated()) {
            audioStream.stop();
            audioStream.setListener(null);
            audioStream = null;
        }
    }

    /**
     * Copy the buffer to dst preceded by an ADTS header (7 bytes)
     *
     * @param src
     * @param offset
     * @param size
     * @param dst
     * @return total size including the header
     */
    public int copyWithHeader(byte[] src, int offset, int size, byte[] dst) {
        // Incoming size is the payload length and dst must hold size+7 bytes; for example, 293
        // payload bytes return 300.
        size += 7;
        addADTSHeader(dst, size);
        System.arraycopy(src, offset, dst, 7, size - 7);
        return size;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public boolean isActivated() {
        synchronized (lock) {
            return clients.size() > 0;
        }
    }

    public boolean isActivated(OnStreamListener listener) {
        synchronized (lock) {
            for (Client client : clients) {
                if (client.listener == listener) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onStreamData(byte[] buffer, int offset, int size, long presentationTimeUs, int flags) {
        synchronized (lock) {
            Iterator<Client> iter = clients.iterator();
            while (iter.hasNext()) {
                Client client = iter.next();
                if (client.started) {
                    client.listener.onStreamData(this, buffer, offset, size, presentationTimeUs, flags);
                } else {
                    client.listener.onStreamStarted(this, format);
                    client.listener.onStreamData(this, buffer, offset, size, presentationTimeUs, flags);
                    client.started = true;
                }
            }
        }
    }

    @Override
    public void onStreamStarted(MediaFormat format) {
        synchronized (lock) {
            this.format = format;
            Iterator<Client> iter = clients.iterator();
            while (iter.hasNext()) {
                Client client = iter.next();
                client.listener.onStreamStarted(this, format);
                client.started = true;
            }
        }
    }

    @Override
    public void onStreamStoped() {
        synchronized (lock) {
            // Clearing format and the started flags lets a restarted stream announce itself to
            // every client again.
            format = null;
            Iterator<Client> iter = clients.iterator();
            while (iter.hasNext()) {
                Client client = iter.next();
                if (client.started) {
                    client.listener.onStreamStoped(this);
                    client.started = false;
                }
            }
        }
    }

    public void start(OnStreamListener listener) {
        synchronized (lock) {
            // A listener already registered is ignored; matching is by identity.
            for (Client client : clients) {
                if (client.listener == listener) {
                    return;
                }
            }
            clients.add(new Client(listener));
        }
        start();
    }

    public void stop(OnStreamListener listener) {
        synchronized (lock) {
            Iterator<Client> iter = clients.iterator();
            while (iter.hasNext()) {
                Client client = iter.next();
                if (client.listener == listener) {
                    clients.remove(client);
                    // Only a client that was told the stream started is told it stopped.
                    if (client.started) {
                        client.listener.onStreamStoped(this);
                        client.started = false;
                    }
                    break;
                }
            }
        }
        // Checked outside lock; stop() repeats the check under its own monitor.
        if (!isActivated()) {
            stop();
        }
    }
}
