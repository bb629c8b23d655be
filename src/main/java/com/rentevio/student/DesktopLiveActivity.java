/*
 * Shows a live desktop stream as H.264 video on a full-screen SurfaceView and lets the user save a
 * screenshot through the remote-control service. Playback starts only once both the surface and a
 * host are known, from either surfaceCreated or onResume. It stops on pause or when the surface is
 * lost. start and stopPlayback share the livePlayer field under the activity's lock. LivePlayer
 * runs one worker that connects over TCP, waits for a MsgLiveOpen to build the decoder, then
 * decodes and renders the MsgLiveData packets queued by onReceive. Connection failures and codec
 * errors stop playback and retry three seconds later.
 */
package com.rentevio.student;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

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

/**
 * 桌面广播界面
 */
public final class DesktopLiveActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Intent extra keys read in onCreate and onNewIntent. A missing port reads as 0, and a missing
     * host keeps start from creating a player.
     */
    public static final String ARG_HOST = "host";
    public static final String ARG_PORT = "port";

    private static final SimpleDateFormat datetimeFormat;

    static {
        // The time part uses hyphens instead of colons, so the stamp can go straight into a file
        // name.
        datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Connection callbacks handed to each LivePlayer's TcpClient. Every failure path schedules a
     * reconnect, but a disconnect with reason 0 does not.
     */
    private final ClientEventListener statuListener = new ClientEventListener() {

        @Override
        public void onClientConnectFail(String message) {
            restartDelay();
        }

        @Override
        public void onClientConnected(String clientIp) {

        }

        @Override
        public void onClientDisconnected(String ip, int reason) {
            if (reason != 0) {
                restartDelay();
            }
        }

        @Override
        public void onInitError() {
            restartDelay();
        }
    };
    private String host;
    private int port;

    //视频渲染平面
    private Surface surface;
    private View saveButton;
    private LivePlayer livePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideNavigation();
        setContentView(R.layout.student_activity_desktop_live);
        Intent i = getIntent();
        host = i.getStringExtra(ARG_HOST);
        port = i.getIntExtra(ARG_PORT, 0);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // The surface arrives later through surfaceCreated, which is why start is attempted there
        // as well as in onResume.
        surfaceView.getHolder().addCallback(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalScreenshot();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored target changes. A player that is already running keeps its old host and
        // port until it is stopped and started again.
        host = intent.getStringExtra(ARG_HOST);
        port = intent.getIntExtra(ARG_PORT, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping joins the player thread, so onPause waits until the socket is stopped and the
        // decoder is released.
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing while the surface is missing; surfaceCreated calls start again once it
        // exists.
        start();
        IRemoteControl remoteControl = Config.getRemoteControl();
        if (remoteControl != null) {
            remoteControl.setCurrentLivePlayer(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
        start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Playback must end before the surface goes away, because the decoder renders into it.
        stopPlayback();
        surface = null;
    }

    /**
     * The back key does nothing, so it cannot leave the broadcast.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Appends the current time to title, or returns only the time when title is null;
     * globalScreenshot uses the null form for its file names.
     */
    private static String addDateTime(String title) {
        if (title != null) {
            return title + datetimeFormat.format(Calendar.getInstance().getTime());
        }
        return datetimeFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * May be reached from a worker thread, so the toast is posted to the main looper, and a
     * restart follows either way.
     */
    private void onCodecError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DesktopLiveActivity.this, R.string.media_decoder_occur_errors, Toast.LENGTH_SHORT).show();
            }
        });
        restartDelay();
    }

    /**
     * 全局截屏
     */
    private void globalScreenshot() {
        // The target is the public Pictures directory with a time-stamped .jpg name. Nothing
        // happens when no remote-control service is registered.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File dstFile = new File(dcim, addDateTime(null) + ".jpg");
        final IRemoteControl remoteControl = Config.getRemoteControl();
        if (remoteControl != null) {
            remoteControl.screenshot(new OnScreenshotListener() {
                @Override
                public void onScreenshotStart() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The button stays disabled and invisible from capture start until the
                            // result handler restores it.
                            saveButton.setEnabled(false);
                            saveButton.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                @Override
                public void onScreenshotResult(final File file) {
                    // A null file means the capture failed; otherwise success depends on copying
                    // it to dstFile.
                    boolean success;
                    if (file != null) {
                        success = FileUtil.copyFileTo(file, dstFile);
                    } else {
                        success = false;
                    }
                    final boolean finalSuccess = success;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs the media scan on dstFile, then restores the button and reports
                            // the outcome.
                            FileUtil.fileScan(saveButton.getContext(), dstFile);
                            saveButton.setEnabled(true);
                            saveButton.setVisibility(View.VISIBLE);
                            if (finalSuccess) {
                                Toast.makeText(DesktopLiveActivity.this, R.string.drawing_screenshot_successful, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DesktopLiveActivity.this, R.string.drawing_screenshot_failure, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 异步重启
     */
    private void restart() {
        // Stops synchronously, then retries start after 3000 ms on the main handler; the retry
        // goes through handleTaskInForeground.
        stopPlayback();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleTaskInForeground(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Rentevio", "屏幕广播重连...");
                        start();
                    }
                });
            }
        }, 3000);
    }

    /**
     * 延时异步重启
     */
    private void restartDelay() {
        // restart joins the player thread through stopPlayback, and errors can be reported from
        // that thread itself, so the work runs on a fresh thread where that join can complete.
        new Thread() {
            @Override
            public void run() {
                restart();
            }
        }.start();
    }

    /**
     * 启动
     */
    private void start() {
        // Both start and stopPlayback lock the activity, because they are reached from UI
        // callbacks and restart threads alike. An existing player makes this call a no-op.
        synchronized (this) {
            if (livePlayer == null) {
                if (surface == null || host == null) {
                    return;
                }
                livePlayer = new LivePlayer(this, surface, statuListener);
                livePlayer.start(host, port);
            }
        }
    }

    /**
     * 停止
     */
    private void stopPlayback() {
        // A stopped LivePlayer keeps quit set and cannot play again, so the field is cleared for
        // start to build a new one.
        synchronized (this) {
            if (livePlayer != null) {
                livePlayer.stop();
                livePlayer = null;
            }
        }
    }

    /**
     * One playback session: the worker thread created by start, the TcpClient it connects and the
     * decoder built from MsgLiveOpen. The atomic flags are shared between the worker and the
     * receive callbacks. prepared marks a running decoder, keyframe marks that a key frame has
     * been queued, and quit ends the worker loop and blocks further queuing.
     */
    private static class LivePlayer implements Runnable, ReceiveCallback {

        private Thread thread;
        private String serverIp;
        private int serverPort;
        private Surface surface;
        private HVDecoder decoder;
        private final AtomicBoolean prepared = new AtomicBoolean(false);
        private final AtomicBoolean keyframe = new AtomicBoolean(false);
        private final AtomicBoolean quit = new AtomicBoolean(false);
        /**
         * Filled by onReceive and drained by the worker; the synchronized wrapper keeps add and
         * remove(0) atomic across the two.
         */
        private final List<Packet> packetList = Collections.synchronizedList(new LinkedList<Packet>());
        private ClientEventListener listener;

        /**
         * One encoded sample. The worker fills in pts when it dequeues the sample, and feedOver
         * ends its feed retry loop.
         */
        private static class Packet {
            byte[] buffer;
            int offset;
            int sampleSize;
            long pts;
            boolean feedOver;
        }

        //持有外部类的弱引用
        private WeakReference<DesktopLiveActivity> sContext;

        LivePlayer(DesktopLiveActivity activity, Surface surface, ClientEventListener listener) {
            // A weak reference, so a worker that outlives the activity does not hold it;
            // setCodecError skips the callback once it is cleared.
            this.sContext = new WeakReference<>(activity);
            this.surface = surface;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The two setListener overloads register the activity's connection listener and this
            // receive callback on the same client; both are cleared again at teardown.
            final TcpClient client = new TcpClient(serverIp, serverPort);
            client.setListener(listener);
            client.disableHeartbeatThread();
            client.setListener(this);
            if (!quit.get()) {
                client.start();
            }
            // Polls every 5 ms until connected. If stop comes first, the decode loop below is
            // skipped as well.
            while (!quit.get()) {
                try {
                    Thread.sleep(5L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (client.isConnected()) {
                    break;
                }
            }
            long idx = 0L;
            while (!quit.get()) {
                // Until MsgLiveOpen has created the decoder, the worker sleeps in 100 ms steps.
                if (!prepared.get()) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                if (packetList.size() > 0) {
                    Packet packet = packetList.remove(0);
                    //计算方式：帧序列/帧率(round)
                    packet.pts = (idx++) * (1000 * 1000) / Math.round(decoder.getFrameRate());
                    try {
                        // The same sample is offered again while feedBuffer returns 0, and output
                        // is drained and rendered between tries; -1 or any other count ends the
                        // loop.
                        while (!packet.feedOver) {
                            // 向解码器灌入原始数据
                            int receivedBytes = decoder.feedBuffer(packet.buffer, packet.offset, packet.sampleSize, packet.pts);
                            if (receivedBytes == -1) {
                                packet.feedOver = true;
                            } else if (receivedBytes != 0) {
                                packet.feedOver = true;
                            }
                            // 获取解码之后的数据
                            int index = decoder.decodeVideo();
                            if (index >= 0) {
                                // 渲染
                                decoder.render(index);
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        setCodecError();
                    }
                } else {
                    try {
                        //沉淀数据
                        int index = decoder.decodeVideo();
                        if (index >= 0) {
                            // 渲染
                            decoder.render(index);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        setCodecError();
                    }
                }
            }

            // Teardown runs on the worker, so the join in stop returns only after the client is
            // stopped and the decoder released.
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

        @Override
        public void onReceive(String s, byte[] bytes, int offset, int length) {
            Message2 msg = Message2.fromBytes(bytes, offset, length);
            if (msg != null) {
                if (msg instanceof MsgLiveOpen) {
                    MsgLiveOpen msgOpen = (MsgLiveOpen) msg;
                    // Only the first open message builds a decoder; later ones are ignored once
                    // prepared is set.
                    if (!quit.get() && !prepared.get()) {
                        final MediaFormat mf = MediaFormat.createVideoFormat(
                                MediaFormat.MIMETYPE_VIDEO_AVC, msgOpen.width, msgOpen.height);
                        mf.setInteger(MediaFormat.KEY_FRAME_RATE, msgOpen.frameRate);
                        mf.setInteger(MediaFormat.KEY_BIT_RATE, msgOpen.bitrate);
                        // Above 10 fps the input buffer holds at least width*height bytes:
                        // 1920x1080 gives 2073600 instead of 1048576. At 10 fps or less it is
                        // fixed at 1 MiB.
                        if (msgOpen.frameRate > 10) {
                            mf.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, Math.max(1024 * 1024, msgOpen.width * msgOpen.height));
                        } else {
                            mf.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 1024);
                        }
                        try {
                            decoder = new HVDecoder(mf, surface);
                            decoder.start();
                            prepared.set(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setCodecError();
                        }
                    }
                } else if (msg instanceof MsgLiveData) {
                    MsgLiveData msgData = (MsgLiveData) msg;
                    if (!quit.get() && prepared.get()) {
                        Packet packet = new Packet();
                        packet.buffer = msgData.data;
                        packet.offset = 0;
                        packet.sampleSize = msgData.dataLength;
                        packet.pts = -1L;
                        // Packets before the first key frame are dropped so that decoding begins
                        // at a key frame; after that every packet is queued.
                        if (keyframe.get()) {
                            packetList.add(packet);
                        } else if (msgData.keyFrame) {
                            packetList.add(packet);
                            keyframe.set(true);
                        }
                    }
                }
            }
        }

        /**
         * Only the first error acts. Setting quit stops the worker and turns later calls into
         * no-ops, and then the activity is asked to restart.
         */
        private void setCodecError() {
            //发生异常 重连
            if (!quit.get()) {
                quit.set(true);
                DesktopLiveActivity context = sContext.get();
                if (context != null) {
                    context.onCodecError();
                }
            }
        }

        /**
         * Ignored while a thread exists, so one LivePlayer runs at most one worker.
         */
        void start(String host, int port) {
            if (thread == null) {
                this.serverIp = host;
                this.serverPort = port;
                thread = new Thread(this);
                thread.start();
            }
        }

        /**
         * Blocks the caller until the worker has finished its teardown.
         */
        void stop() {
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
    }
}
