/*
 * Plays a live H.264 stream delivered through the remote control in a full-screen view. A
 * LivePlayer is created only when a drawing surface exists and none is already running, and the
 * activity then registers as the remote control's miracast listener. The config callback starts
 * the player's decoder and queues the initial NAL buffers. Later data callbacks queue more buffers
 * for the player's worker thread to decode and render. Pausing or losing the surface stops the
 * thread, stops the decoder and unregisters the listener.
 */
package com.rentevio.student;

import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.rentevio.media.HVDecoder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MiracastLiveActivity extends BaseActivity implements SurfaceHolder.Callback, OnMiracastLiveListener
    {
    /**
     * Created by start and cleared by stopPlayback, both under the activity lock; the stream
     * callbacks read it once into a local.
     */
    private LivePlayer livePlayer;
    private Surface    surface;

    /**
     * Called from both surfaceCreated and onResume, so it takes effect only on the call where a
     * surface exists and no player is live; the new player stays idle until onMiracastConfig
     * starts its decoder.
     */
    private void start()
        {
        synchronized (this)
            {
            if (livePlayer == null && surface != null)
                {
                livePlayer = new LivePlayer(surface);

                final IRemoteControl rc = Config.getRemoteControl();
                if (rc != null)
                    {
                    rc.setOnMiracastLiveListener(this);
                    }
                }
            }
        }

    /**
     * The listener is removed after the player is dropped so no further buffers reach it; the
     * player's own stop is skipped when its thread never started, meaning start was never called
     * or had already stopped a failed decoder.
     */
    private void stopPlayback()
        {
        synchronized (this)
            {
            if (livePlayer != null)
                {
                if (livePlayer.isPlaying())
                    {
                    livePlayer.stopPlayback();
                    }
                livePlayer = null;
                final IRemoteControl rc = Config.getRemoteControl();
                if (rc != null)
                    {
                    rc.setOnMiracastLiveListener(null);
                    }
                }
            }
        }

    @Override
    protected void onCreate (Bundle bundle)
        {
        super.onCreate(bundle);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideNavigation();

        setContentView(R.layout.student_activity_miracast_live);

        final SurfaceView surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        }

    @Override
    public void onBackPressed ()
        {
        // Back presses are swallowed, so the back key cannot leave this activity.
        ;
        }

    @Override
    public void surfaceCreated (SurfaceHolder holder)
        {
        surface = holder.getSurface();
        start();
        }

    @Override
    public void surfaceChanged (SurfaceHolder holder, int format, int width, int height)
        {
        ;
        }

    @Override
    public void surfaceDestroyed (SurfaceHolder holder)
        {
        // Playback stops before the surface reference is cleared, so the decoder is stopped before
        // its output surface goes away.
        stopPlayback();
        surface = null;
        }

    @Override
    public void onMiracastConfig (int videoWidth, int videoHeight, int frameRate, int bitRate, List<byte[]> nals)
        {
        // Copied to a local so a concurrent stopPlayback clearing the field cannot turn it null
        // between the check and the calls.
        final LivePlayer player = livePlayer;
        if (player != null)
            {
            // Only the first config for a player starts a decoder; the NAL buffers are then queued
            // ahead of any later stream data.
            player.start(videoWidth, videoHeight, frameRate, bitRate);
            for (byte[] nal : nals)
                {
                player.feedBuffer(nal);
                }
            }
        }

    @Override
    public void onRecvMiracastData (byte[] array)
        {
        final LivePlayer player = livePlayer;
        if (player != null)
            {
            player.feedBuffer(array);
            }
        }

    @Override
    public void onResume ()
        {
        super.onResume();

        start();
        }

    @Override
    public void onPause ()
        {
        super.onPause();
        // After a pause the player is discarded; the next onResume creates a fresh one that
        // decodes nothing until another config arrives.
        stopPlayback();
        }

    /**
     * Owns one decoder and one worker thread; buffers go into a synchronized queue that run drains
     * in arrival order. The quit flag is one-way: once a stop or a codec error sets it, no more
     * buffers are queued and the thread ends.
     */
    private static class LivePlayer implements Runnable
        {
        private AtomicBoolean           quit       = new AtomicBoolean(false);
        private List<Packet>            packetList = Collections.synchronizedList(new LinkedList<Packet>());
        private HVDecoder               decoder;
        private Surface                 surface;
        private Thread                  thread;
        private volatile int            frameRate;

        LivePlayer (Surface surface)
            {
            this.surface = surface;
            }

        private void feedBuffer (byte[] buffer)
            {
            if (!quit.get())
                {
                final Packet packet = new Packet();
                packet.buffer = buffer;
                packet.offset = 0;
                packet.sampleSize = buffer.length;
                // -1 marks the timestamp as unset; run assigns the real one when it takes the
                // packet off the queue.
                packet.pts = -1;
                packetList.add(packet);
                }
            }

        private static class Packet
            {
            byte[] buffer;
            int    offset;
            int    sampleSize;
            long   pts;
            /**
             * Set once decoder.feedBuffer returns anything other than 0, which ends that packet's
             * feed loop.
             */
            boolean feedOver;
            }

        /**
         * Synchronized with a null check so the error path in start and stopPlayback stop a
         * decoder at most once; the field is cleared even if stop throws.
         */
        private synchronized void forceStop ()
            {
            if (decoder != null)
                {
                try
                    {
                    decoder.stop();
                    }
                catch (Exception ex)
                    {
                    ex.printStackTrace();
                    }
                decoder = null;
                }
            }

        /**
         * Setting quit ends run's loop and stops further queuing, and the check makes the toast
         * appear at most once per player; the toast is posted to the main looper because this can
         * be called from the worker thread.
         */
        private void setCodecError ()
            {
            if (!quit.get())
                {
                quit.set(true);

                new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                    @Override
                    public void run ()
                        {
                        Toast.makeText(Config.getApp(), R.string.media_decoder_occur_errors, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        private void stopPlayback ()
            {
            // The quit flag is set before the join so the worker loop exits, and the decoder is
            // stopped only after the join so it is not stopped while run is still using it.
            quit.set(true);
            final Thread playThread = thread;
            if (playThread != null)
                {
                try
                    {
                    playThread.join();
                    }
                catch (InterruptedException e)
                    {
                    e.printStackTrace();
                    }
                thread = null;
                }
            forceStop();
            }

        boolean isPlaying ()
            {
            return thread != null;
            }

        @Override
        public void run ()
            {
            long frameIndex = 0;
            // Read once here; start assigns the volatile field before starting this thread, so the
            // value is already set.
            long frameRate  = this.frameRate;
            while (!quit.get())
                {
                if (packetList.size() > 0)
                    {
                    final Packet packet = packetList.remove(0);
                    // Presentation time in microseconds from the frame count: at 30 fps the packet
                    // with index 3 gets 3 * 1000000 / 30 = 100000.
                    packet.pts = (frameIndex * 1000000) / frameRate;
                    frameIndex += 1;
                    try
                        {
                        // A return of 0 retries the same packet, and each pass also pulls at most
                        // one decoded frame and renders it.
                        while (!packet.feedOver)
                            {
                            final int fedBytes = decoder.feedBuffer(packet.buffer, packet.offset, packet.sampleSize, packet.pts);
                            if (fedBytes == -1)
                                {
                                packet.feedOver = true;
                                }
                            else if (fedBytes != 0)
                                {
                                packet.feedOver = true;
                                }
                            final int outputIndex = decoder.decodeVideo();
                            if (outputIndex >= 0)
                                {
                                decoder.render(outputIndex);
                                }
                            }
                        }
                    catch (IllegalStateException e)
                        {
                        e.printStackTrace();
                        setCodecError();
                        }
                    }
                else
                    {
                    // With nothing queued the loop keeps polling for output so frames already
                    // decoded still reach the surface.
                    try
                        {

                        int outputIndex = decoder.decodeVideo();
                        if (outputIndex >= 0)
                            {
                            decoder.render(outputIndex);
                            }
                        }
                    catch (IllegalStateException e)
                        {
                        e.printStackTrace();
                        setCodecError();
                        }
                    }
                }
            }

        public void start (final int width, final int height, int frameRate, int bitrate)
            {
            if (!quit.get() && decoder == null)
                {
                this.frameRate = frameRate;

                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                // Above 10 fps the input buffer is at least one byte per pixel: 1920x1080 at 30
                // fps gives max(1048576, 2073600) = 2073600; at 10 fps or lower it stays 1048576.
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, frameRate > 10 ? Math.max(1024 * 1024, width * height) : 1024 * 1024);

                try
                    {
                    decoder = new HVDecoder(format, surface);
                    decoder.start();
                    }
                catch (Exception ex)
                    {
                    ex.printStackTrace();
                    // On failure the decoder is stopped and cleared, so no worker thread is
                    // started below and the error toast is shown instead.
                    forceStop();
                    setCodecError();
                    }

                if (decoder != null)
                    {
                    thread = new Thread(this);
                    thread.start();
                    }
                }
            }
        }
    }
