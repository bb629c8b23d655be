/*
 * Shares one encoded screen stream (`ScreenStream`) among several listeners through a single
 * lazily created instance. The first `start` creates the stream and the last `stop` tears it down;
 * events reach clients under `lock`, and late joiners wait for a key frame.
 */
package com.rentevio.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;

import java.util.ArrayList;
import java.util.List;

public final class ScreenRecorder implements ScreenStream.OnStreamListener {

    public interface OnStreamListener {
        void onStreamStarted(ScreenRecorder sender, MediaFormat format);

        void onStreamStoped(ScreenRecorder sender);

        void onStreamData(ScreenRecorder sender, byte[] data, int offset, int len,
                          long timeus, int flags);
    }

    private static class Client {

        private OnStreamListener listener;
        /**
         * True once this client has received `onStreamStarted` for the current stream; data is
         * only forwarded to started clients.
         */
        private boolean started;

        Client(OnStreamListener listener) {
            this.listener = listener;
        }
    }

    public enum VideoSize {
        ORIGINAL,
        MAX_1080P,
        MAX_720P,
        MAX_480P,
        MAX_720P_LOW_QUALITY,
    }

    /**
     * Created on the first `getInstance` call and shared by every caller afterwards.
     */
    private static ScreenRecorder screenRecorder;

    private final List<Client> clients = new ArrayList<>(4);
    /**
     * Guards `clients` and `format`; the `this` monitor separately guards `screenStream` and
     * `size` in the private `start`/`stop`.
     */
    private final Object lock = new Object();
    private final int frameRate = 15;

    private MediaFormat format;
    private ScreenStream screenStream;
    private VideoSize size = VideoSize.ORIGINAL;

    private ScreenRecorder() {
    }

    public static ScreenRecorder getInstance() {
        if (screenRecorder == null) {
            synchronized (ScreenRecorder.class) {
                if (screenRecorder == null) {
                    screenRecorder = new ScreenRecorder();
                }
            }
        }
        return screenRecorder;
    }

    /**
     * Does nothing while a stream exists, so the projection and `size` of later callers are
     * ignored until every client has stopped.
     */
    private synchronized void start(Context ctx, MediaProjection mediaProjection) {
        if (screenStream == null) {
            screenStream = new ScreenStream(ctx, mediaProjection, frameRate, 2048000, this);
            // Uses the size from the constructor's 1920×1080 limit, which stays in effect for
            // `ORIGINAL`. For example, a 1080×2340 display gives 496×1072 and a bitrate of
            // 496*2048 = 1,015,808.
            int bitrate = Math.min(getWidth(), getHeight()) * 2048;
            if (size == VideoSize.MAX_1080P) {
                screenStream.setMaxSize(1920, 1080);
                // Recomputed from the new output size. For example, a 2340×1080 display capped at
                // 1280×720 gives 1280×576 and a bitrate of 576*2048 = 1,179,648.
                bitrate = Math.min(getWidth(), getHeight()) * 2048;
            } else if (size == VideoSize.MAX_720P) {
                screenStream.setMaxSize(1280, 720);
                bitrate = Math.min(getWidth(), getHeight()) * 2048;
            } else if (size == VideoSize.MAX_480P) {
                screenStream.setMaxSize(854, 480);
                bitrate = Math.min(getWidth(), getHeight()) * 2048;
            } else if (size == VideoSize.MAX_720P_LOW_QUALITY) {
                // This limits the output to 1280x720 and uses a fixed rate of 512,000.
                screenStream.setMaxSize(1280, 720);
                bitrate = 2048 * 250;
            }
            screenStream.setBitrate(bitrate);
            screenStream.start();
        }
    }

    private synchronized void stop(boolean stopProjection) {
        if (screenStream != null) {
            screenStream.stop(stopProjection);
            screenStream = null;
            // Resets the size so the next stream uses the original limit unless `setVideoSize` is
            // called again.
            size = VideoSize.ORIGINAL;
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    @SuppressWarnings("unused")
    public int copyWithHeader(byte[] src, int offset, int len, int flags, byte[] dst) {
        int headLen = 0;
        byte[] spspps = getSPSPPS();
        if (spspps != null && isKeyFrame(flags)) {
            headLen = spspps.length;
            System.arraycopy(spspps, 0, dst, 0, headLen);
            System.arraycopy(src, offset, dst, headLen, len);
            len += headLen;
        } else {
            System.arraycopy(src, offset, dst, 0, len);
        }
        return len;
    }

    /**
     * These getters read the current `ScreenStream` and are valid only while one exists, between
     * the first `start` and the last `stop`.
     */
    public int getBitrate() {
        return screenStream.getBitrate();
    }

    public int getHeight() {
        return screenStream.getOutputHeight();
    }

    public byte[] getSPSPPS() {
        return screenStream.getSPSPPS();
    }

    public int getWidth() {
        return screenStream.getOutputWidth();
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
    public void onStreamData(byte[] data, int offset, int len, long timeus, int flags) {
        synchronized (lock) {
            for (Client client : clients) {
                if (client.started) {
                    client.listener.onStreamData(this, data, offset, len, timeus, flags);
                } else if (isKeyFrame(flags)) {
                    client.listener.onStreamStarted(this, format);
                    client.listener.onStreamData(this, data, offset, len, timeus, flags);
                    client.started = true;
                }
            }
        }
    }

    @Override
    public void onStreamStarted(MediaFormat format) {
        synchronized (lock) {
            // Cached for clients that join after the stream has already started.
            this.format = format;
            for (Client client : clients) {
                client.listener.onStreamStarted(this, format);
                client.started = true;
            }
        }
    }

    @Override
    public void onStreamStoped() {
        synchronized (lock) {
            // Cleared so late joiners of a later stream never get a stale format; only started
            // clients are told of the stop.
            format = null;
            for (Client client : clients) {
                if (client.started) {
                    client.listener.onStreamStoped(this);
                    client.started = false;
                }
            }
        }
    }

    /**
     * Takes effect only when the next stream is created; a running stream keeps its size.
     */
    public void setVideoSize(VideoSize size) {
        this.size = size;
    }

    /**
     * A listener already registered (compared by identity) is ignored. `lock` is released before
     * the stream is started, so stream callbacks can take it.
     */
    public void start(Context ctx, MediaProjection mediaProjection, OnStreamListener listener) {
        synchronized (lock) {
            for (Client client : clients) {
                if (client.listener == listener) {
                    return;
                }
            }
            clients.add(new Client(listener));
        }
        start(ctx, mediaProjection);
    }

    public void stop(OnStreamListener listener) {
        stop(listener, true);
    }

    public void stop(OnStreamListener listener, boolean stopProjection) {
        synchronized (lock) {
            for (Client client : clients) {
                if (client.listener == listener) {
                    // The loop exits right after the removal, so the list is not iterated further
                    // once it has been modified.
                    clients.remove(client);
                    if (client.started) {
                        client.listener.onStreamStoped(this);
                        client.started = false;
                    }
                    break;
                }
            }
        }
        // Stops the shared stream only when no client remains; `stopProjection` matters only for
        // this last removal.
        synchronized (this) {
            if (!isActivated()) {
                stop(stopProjection);
            }
        }
    }

    public static boolean isKeyFrame(int flags) {
        return (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME;
    }
}
