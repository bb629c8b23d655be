/*
 * Shows a full-screen overlay window that plays a live H.264 screen stream received over TCP, with
 * a button that saves a screenshot to the public Pictures folder. show() stores the host and port
 * and adds the view. Once the TextureView's surface is available, setupSurface wraps it and
 * start() creates a LivePlayer; on its own thread, the player connects, builds a decoder from the
 * first MsgLiveOpen and feeds queued MsgLiveData packets to it. Connect failures, init errors and
 * non-zero disconnect codes go through restartDelay, which stops the player and retries after
 * three seconds if the window is still showing and has a surface. dismiss() stops playback and
 * removes the view.
 */
package com.rentevio.student;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rentevio.ik.msg.MsgLiveData;
import com.rentevio.ik.msg.MsgLiveOpen;
import com.rentevio.media.HVDecoder;
import com.rentevio.student.utils.FileUtil;
import com.zenlatec.net.ClientEventListener;
import com.zenlatec.net.ReceiveCallback;
import com.zenlatec.net.TcpClient;
import com.zenlatec.net.message.Message2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayerWindow
{
    /**
     * Uses hyphens rather than colons in the time part, so the formatted stamp can be used as a
     * file name.
     */
    private final static SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US);
    /**
     * Main-thread handler, used to post view changes from the screenshot callbacks and to schedule
     * delayed reconnects.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Handed to each LivePlayer's TcpClient. Every failure callback schedules a reconnect, while a
     * successful connect does nothing.
     */
    private final ClientEventListener statuListener = new ClientEventListener() {
        @Override
        public void onClientConnected(String remoteAddress)
        {
        }

        @Override
        public void onClientConnectFail(String remoteAddress)
        {
            restartDelay();
        }

        @Override
        public void onClientDisconnected(String remoteAddress, int code)
        {
            // A zero code counts as an ordinary disconnect and does not trigger a reconnect.
            if (code != 0)
                restartDelay();
        }

        @Override
        public void onInitError()
        {
            restartDelay();
        }
    };
    private final View view;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private String host;
    private int port;
    /**
     * Read and written only inside synchronized(this) in start and stopPlayback, because restart
     * calls them from a helper thread.
     */
    private LivePlayer livePlayer;
    /**
     * Created once per SurfaceTexture by setupSurface and released by tearDownSurface; start()
     * needs it to be non-null.
     */
    private Surface surface;
    /**
     * True only while the view is attached to the WindowManager; it gates toasts and delayed
     * reconnects.
     */
    private boolean showing;
    private MyToast toast;

    public PlayerWindow(Context context)
    {
        // TYPE_APPLICATION_OVERLAY from API 26, the system-alert type before that; adding either
        // kind needs draw-over-apps permission, which is why show() catches a failing addView.
        params.type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.alpha = 1.0f;
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Covers the whole screen, including the decoration area, and keeps the display awake
        // while the stream plays.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.windowAnimations = android.R.style.Animation_Toast;

        view = LayoutInflater.from(context).inflate(R.layout.view_video_player, null);

        final TextureView textureView = view.findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
        {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
            {
                // The first available surface starts playback, provided show() has already
                // supplied a host.
                setupSurface(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
            {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
            {
                // Returning true lets the TextureView release the SurfaceTexture itself; the
                // Surface wrapper around it is released first.
                tearDownSurface();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
            {
            }
        });

        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        final AspectFrameLayout aspectFrameLayout = view.findViewById(R.id.aspectFrameLayout);
        final Point screenSize = getDisplayRealSize(context);
        // The frame takes the landscape ratio of the physical screen, e.g. 1920x1080 gives about
        // 1.78, and the video is fitted to that shape.
        aspectFrameLayout.setAspectRatio((double) screenSize.x / (double) screenSize.y);

        final View save = view.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                globalScreenshot(view);
            }
        });
    }

    /**
     * Appends the current local time to source, or returns only the time when source is null;
     * globalScreenshot passes null, so the file name is just the stamp.
     */
    private static String addDateTime(String source)
    {
        if (source != null) {
            return source + datetimeFormat.format(Calendar.getInstance().getTime());
        } else {
            return datetimeFormat.format(Calendar.getInstance().getTime());
        }
    }

    /**
     * Returns the full physical display size in pixels, in landscape. API 14–16 call getRawWidth
     * and getRawHeight by reflection and use 0 if a call fails. API 17 and later use getRealSize.
     * Older releases fall back to DisplayMetrics. RaceResult and RandomResult also call this.
     */
    static Point getDisplayRealSize(Context context)
    {
        final DisplayMetrics dm = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int width, height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                width = (Integer) display.getClass().getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
                width = 0;
                e.printStackTrace();
            }
            try {
                height = (Integer) display.getClass().getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                height = 0;
                e.printStackTrace();
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Point screenSize = new Point();
            display.getRealSize(screenSize);
            width = screenSize.x;
            height = screenSize.y;
        }
        else {
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        // Always report the size in landscape orientation
        if (width < height) {
            // Example: a portrait 1080x1920 reading is returned as 1920x1080.
            final int t = width;
            width = height;
            height = t;
        }
        return new Point(width, height);
    }

    private void dismissToast()
    {
        if (toast != null) {
            toast.dismiss();
            toast = null;
        }
    }

    /**
     * Asks the remote control for a screenshot and copies the returned file to
     * Pictures/<stamp>.jpg; without a remote control nothing happens. Both callbacks change views
     * only through the main-thread handler, since Android views may only be touched on the UI
     * thread.
     */
    private void globalScreenshot(final View v)
    {
        final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File file = new File(dir, addDateTime(null) + ".jpg");
        final IRemoteControl rc = Config.getRemoteControl();
        if (rc != null) {
            rc.screenshot(new OnScreenshotListener() {
                @Override
                public void onScreenshotStart()
                {
                    handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            // The save button stays disabled and hidden from the start of the
                            // capture until the result is handled, which also blocks a second tap
                            // in the meantime.
                            v.setEnabled(false);
                            v.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                @Override
                public void onScreenshotResult(File src)
                {
                    // A null source file and a failed copy both count as failure; the copy runs on
                    // the callback's thread, before anything is posted to the UI.
                    final boolean successful = (src != null) && FileUtil.copyFileTo(src, file);
                    handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            final Context context = v.getContext();
                            // The target file is scanned so galleries can list it; this also runs
                            // when the copy failed.
                            FileUtil.fileScan(context, file);
                            v.setEnabled(true);
                            v.setVisibility(View.VISIBLE);
                            if (successful) {
                                PlayerWindow.this.toast(context, R.string.drawing_screenshot_successful);
                            } else {
                                PlayerWindow.this.toast(context, R.string.drawing_screenshot_failure);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Stops the current player synchronously by joining its thread. After 3000 ms it calls start()
     * again if the window is still showing and has a surface; start() does nothing if a player
     * already exists by then.
     */
    private void restart()
    {
        stopPlayback();
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (showing && surface != null) {
                    Log.i("Rentevio", "屏幕广播重连...");
                    start();
                }
            }
        }, 3000l);
    }

    private void restartDelay()
    {
        // restart runs on a new thread, so the status callback that triggered it returns at once
        // instead of waiting for stopPlayback to join the player thread.
        new Thread() {
            @Override
            public void run()
            {
                restart();
            }
        }.start();
    }

    private void setupSurface(SurfaceTexture surfaceTexture)
    {
        // Only the first available texture creates a Surface; later calls keep the existing one
        // until tearDownSurface clears it.
        if (surface == null) {
            surface = new Surface(surfaceTexture);
            start();
        }
    }

    private void start()
    {
        // Creates at most one LivePlayer, and only once both a surface and a host exist; the field
        // is assigned only after the player has been started.
        synchronized (this) {
            if (livePlayer == null) {
                if (surface != null && host != null) {
                    final LivePlayer livePlayer = new LivePlayer(this, surface, statuListener);
                    livePlayer.start(host, port);
                    this.livePlayer = livePlayer;
                }
            }
        }
    }

    private void stopPlayback()
    {
        // Blocks until the player thread has finished its cleanup; it does nothing when no player
        // exists.
        synchronized (this) {
            if (livePlayer != null) {
                livePlayer.stop();
                livePlayer = null;
            }
        }
    }

    private void tearDownSurface()
    {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void toast(Context context, int id)
    {
        // Replaces any current toast; while the window is hidden, the old toast is removed and no
        // new one is shown.
        dismissToast();
        if (showing) {
            toast = new MyToast(context, context.getString(id));
            toast.show();
        }
    }

    public void dismiss()
    {
        // Playback is stopped even if the window was never shown. Removing the view destroys its
        // texture, which releases the Surface through tearDownSurface.
        stopPlayback();
        dismissToast();
        if (showing) {
            final Context context = view.getContext();
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.removeView(view);
            }
            showing = false;
        }
    }

    public void show(String host, int port)
    {
        // Host and port are overwritten on every call, but the view is added only when it is not
        // already showing. Playback starts later, when the texture becomes available. If addView
        // throws, showing stays false.
        this.host = host;
        this.port = port;
        if (!showing) {
            final Context context = view.getContext();
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                try {
                    windowManager.addView(view, params);
                    showing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(context, R.string.toast_alert_permission_denied);
                }
            }
        }
    }

    /**
     * Runs one streaming session on its own thread. The TcpClient delivers messages to onReceive,
     * which prepares the decoder and queues packets; run() takes packets from the queue and drives
     * decoding and rendering. The three flags coordinate the two threads. Once quit is set, the
     * session cannot resume and a new LivePlayer is needed.
     */
    private static class LivePlayer implements Runnable, ReceiveCallback
    {
        /**
         * prepared means the decoder has started; keyframe means the first key frame has been
         * queued; quit means stop() was called or a codec error occurred.
         */
        private final AtomicBoolean prepared = new AtomicBoolean(false);
        private final AtomicBoolean keyframe = new AtomicBoolean(false);
        private final AtomicBoolean quit = new AtomicBoolean(false);
        /**
         * Synchronized because onReceive adds packets and run() removes them from different
         * threads.
         */
        private final List<Packet> packetList = Collections.synchronizedList(new LinkedList<Packet>());
        /**
         * Held weakly, so the player does not keep the window reachable; the error toast is
         * skipped if the window has been collected.
         */
        private WeakReference<PlayerWindow> window;
        private Surface surface;
        private ClientEventListener listener;
        private String serverIp;
        private int serverPort;
        private Thread thread;
        private HVDecoder decoder;

        LivePlayer(PlayerWindow window, Surface s, ClientEventListener statusListener)
        {
            super();
            this.window = new WeakReference<>(window);
            surface = s;
            listener = statusListener;
        }

        /**
         * Sets quit at most once, which ends run()'s loop and its cleanup of client and decoder,
         * and posts a single error toast to the main thread.
         */
        private void setCodecError()
        {
            if (!quit.get()) {
                quit.set(true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run()
                    {
                        final PlayerWindow self = window.get();
                        if (self != null) {
                            self.toast(Config.getApp(), R.string.media_decoder_occur_errors);
                        }
                    }
                });
            }
        }

        @Override
        public void onReceive(String address, byte[] rawMessage, int offset, int size)
        {
            final Message2 msg = Message2.fromBytes(rawMessage, offset, size);
            // A null parse result is ignored.
            if (msg != null) {
                if (msg instanceof MsgLiveOpen) {
                    final MsgLiveOpen liveOpen = (MsgLiveOpen) msg;
                    // Only the first open message builds the decoder; later ones are ignored while
                    // prepared is set.
                    if (!quit.get() && !prepared.get()) {
                        final MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, liveOpen.width, liveOpen.height);
                        format.setInteger(MediaFormat.KEY_FRAME_RATE, liveOpen.frameRate);
                        format.setInteger(MediaFormat.KEY_BIT_RATE, liveOpen.bitrate);
                        // The input size starts at 1 MiB (1048576 bytes). Above 10 fps it grows to
                        // width*height when that is larger: 1920x1080 gives 2073600, which wins,
                        // while 1280x720 gives 921600, so 1 MiB stays.
                        int maxInputSize = 1 << 20;
                        if (liveOpen.frameRate > 10) {
                            final int maxPixels = liveOpen.width * liveOpen.height;
                            maxInputSize = Math.max(maxInputSize, maxPixels);
                        }
                        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
                        try {
                            decoder = new HVDecoder(format, surface);
                            decoder.start();
                            // prepared is set only after start succeeds, so run() never feeds a
                            // half-built decoder; a failure is reported as a codec error instead.
                            prepared.set(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setCodecError();
                        }
                    }
                } else if (msg instanceof MsgLiveData) {
                    final MsgLiveData liveData = (MsgLiveData) msg;
                    // Data that arrives before the decoder is ready, or after quit, is dropped.
                    if (!quit.get() && prepared.get()) {
                        final Packet packet = new Packet();
                        packet.buffer = liveData.data;
                        packet.offset = 0;
                        packet.sampleSize = liveData.dataLength;
                        // Placeholder timestamp; run() assigns the real one when it takes the
                        // packet.
                        packet.pts = -1l;
                        // Drop everything until the first key frame arrives
                        if (keyframe.get()) {
                            packetList.add(packet);
                        } else if (liveData.keyFrame) {
                            packetList.add(packet);
                            keyframe.set(true);
                        }
                    }
                }
            }
        }

        /**
         * Connects, waits for the connection, then loops until quit. Without a decoder it sleeps
         * 100 ms; with a queued packet it feeds that packet and renders; otherwise it only drains
         * and renders output. On exit it stops the client, detaches both listeners and stops the
         * decoder.
         */
        @Override
        public void run()
        {
            final TcpClient client = new TcpClient(serverIp, serverPort);
            // The two setListener overloads register the status listener and this receive
            // callback; both are cleared again at the end of run().
            client.setListener(listener);
            client.disableHeartbeatThread();
            client.setListener(this);
            if (!quit.get()) {
                client.start();
            }
            // Polls every 5 ms until the client connects or quit is set. A failed connect reaches
            // the window's status listener, whose restart ends up calling stop() and so sets quit.
            while (!quit.get()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (client.isConnected()) {
                    break;
                }
            }
            long index = 0;
            while (!quit.get()) {
                if (!prepared.get()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                if (packetList.size() > 0) {
                    final Packet packet = packetList.remove(0);
                    // Timestamps are frame indexes spaced at the decoder's frame rate, in
                    // microseconds: at 25 fps, index 3 gets 1000000*3/25 = 120000.
                    final long rate = Math.round(decoder.getFrameRate());
                    packet.pts = 1000000 * index / rate;
                    index++;
                    try {
                        // A return of 0 keeps the packet and tries again; -1 or any other non-zero
                        // value ends feeding it. Each pass also drains and renders at most one
                        // output buffer.
                        while (!packet.feedOver) {
                            int fedBytes = decoder.feedBuffer(packet.buffer, packet.offset, packet.sampleSize, packet.pts);
                            if (fedBytes == -1) {
                                packet.feedOver = true;
                            } else if (fedBytes != 0) {
                                packet.feedOver = true;
                            }
                            final int outputBufferIndex = decoder.decodeVideo();
                            if (outputBufferIndex >= 0) {
                                decoder.render(outputBufferIndex);
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        setCodecError();
                    }
                } else {
                    try {
                        final int outputBufferIndex = decoder.decodeVideo();
                        if (outputBufferIndex >= 0) {
                            decoder.render(outputBufferIndex);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        setCodecError();
                    }
                }
            }
            // Cleanup runs on this thread, so when stop()'s join returns, the client and decoder
            // have already been stopped.
            client.stop();
            client.setListener((ReceiveCallback) null);
            client.setListener((ClientEventListener) null);
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                decoder = null;
            }
        }

        void start(String serverIp, int serverPort)
        {
            // A second call while a thread exists is ignored.
            if (thread == null) {
                this.serverIp = serverIp;
                this.serverPort = serverPort;
                thread = new Thread(this);
                thread.start();
            }
        }

        void stop()
        {
            // Sets quit and waits for run() to finish its current iteration and its cleanup.
            if (thread != null) {
                quit.set(true);
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                thread = null;
            }
        }

        /**
         * One queued chunk of encoded video; feedOver marks that the decoder has taken it.
         */
        private static class Packet
        {
            byte[] buffer;
            int offset;
            int sampleSize;
            long pts;
            boolean feedOver;
        }
    }
}
