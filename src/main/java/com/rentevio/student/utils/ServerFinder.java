/*
 * Listens on UDP port Config.SC_QUERY_PORT on its own thread and reports the sender's address when
 * a server announcement carries the logged-in student's class id. run first retries once per
 * second until Config's remote-control host reports a local IP and the port binds, showing a toast
 * when binding fails. It then blocks in receive until stopped. start creates that thread; stop
 * sets the quit flag, closes the socket under the same lock used for binding, and joins the
 * thread. The listener is called on the finder thread.
 */
package com.rentevio.student.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rentevio.smartclass.msg.MsgHDServerInfo;
import com.rentevio.student.Config;
import com.zenlatec.net.MessageHost;
import com.zenlatec.net.message.Message2;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 服务查询类
 *
 */
public final class ServerFinder implements Runnable {

    public static interface OnFindServerListener {
        void onFindServer(String ip);
    }

    private static final String TAG = "ServerFinder";

    private DatagramSocket socket;
    private Thread thread;
    private OnFindServerListener listener;

    /**
     * Set by stop and never cleared, so once stop has run, start creates no new thread.
     */
    private AtomicBoolean quit = new AtomicBoolean(false);

    private void notifyFoundServer(String ip, String all) {
        Log.i(TAG, String.format("发现服务：%s(%s)", all, ip));
        if (listener != null) {
            listener.onFindServer(ip);
        }
    }

    /**
     * Runs on the finder thread, so the toast is posted through Config's handler instead of being
     * shown here.
     */
    private void toast(final String msg) {
        final Context context = Config.getApp();
        Config.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void run() {

        boolean initOK = false;

        while ((!quit.get() && !initOK)) {

            MessageHost remoteControl = Config.getRemoteControl();
            String localIP = null;
            if (remoteControl != null) {
                localIP = remoteControl.getLocalIP();
            }
            if (!TextUtils.isEmpty(localIP)) {
                // Shares the lock with stop. Checking quit inside it means no new socket is bound
                // after stop has closed the old one.
                synchronized (this) {
                    if (quit.get()) break;
                    try {
                        // Creating the socket unbound lets the reuse option be set before bind.
                        // With reuse off, a port held by another socket makes bind fail.
                        socket = new DatagramSocket(null);
                        socket.setReuseAddress(false);
                        socket.bind(new InetSocketAddress(Config.SC_QUERY_PORT));

                        initOK = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (socket != null) {
                            socket.close();
                            socket = null;
                        }
                        String msg = "创建Socket失败，";
                        // A BindException whose cause message contains EADDRINUSE gets the
                        // port-in-use text, and any other cause message is appended. Anything else
                        // keeps the bare prefix.
                        if (e instanceof BindException) {
                            Throwable ex = e.getCause();
                            String causeMsg;
                            if ((ex != null) && ((causeMsg = ex.getMessage()) != null)) {
                                if (causeMsg.contains("EADDRINUSE")) {
                                    msg = "创建Socket失败，" + "端口被其它程序占用";
                                } else {
                                    msg = "创建Socket失败，" + causeMsg;
                                }
                            }
                        }
                        toast(msg);
                    }
                }
            }

            if (!initOK) {
                Log.e(TAG, "Init client multicast socket fail!");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }

        final WebAPI web = WebAPI.getInstance();
        final byte[] buff = new byte[1024 * 4];
        final DatagramPacket packet = new DatagramPacket(buff, buff.length);

        while (!quit.get()) {
            Log.i(TAG, "Wait info from server...");
            // receive shrinks the packet length to the last datagram, so the length is reset to
            // the full 4096-byte buffer on every pass.
            packet.setData(buff, 0, buff.length);
            try {
                // Errors are ignored. When stop closes the socket, receive throws and the quit
                // check just below ends the loop.
                socket.receive(packet);
            } catch (Exception ignored) {
            }

            if (quit.get()) break;

            if (packet.getLength() > 0) {
                byte[] data = packet.getData();
                Message2 msg = Message2.fromBytes(data, 0, packet.getLength());

                if ((msg != null) && (msg instanceof MsgHDServerInfo)) {
                    MsgHDServerInfo serverInfo = (MsgHDServerInfo) msg;
                    String classid = serverInfo.classId;
                    Log.i(TAG, serverInfo.toString());

                    // A present class id with a logged-in student leads to the match check. A null
                    // id or a logged-out student only raises a toast and reports nothing.
                    if ((classid != null) && web.isLogin()) {
                        if (classid.equals(web.getClassID())) {
                            // The reported IP is the datagram's source address, not a field of the
                            // message.
                            notifyFoundServer(packet.getAddress().getHostAddress(), serverInfo.className + " - " + serverInfo.teacherName);
                        } else {
                            Log.e(TAG, String.format("班级id不匹配, 我的:%s，接收到的：%s", web.getClassID(), classid));
                        }

                    } else if (classid == null) {
                        toast("接收到UDP数据包，classID == null");
                    } else {
                        toast("接收到UDP数据包，但是学生未登录");
                    }
                }

            }
        }
        Log.i(TAG, "Exit...");
    }

    public void setListener(OnFindServerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!quit.get() && thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Order matters: quit is set first so run exits instead of retrying setup, closing the socket
     * unblocks receive, and join then waits for run to return.
     */
    public void stop() {
        quit.set(true);
        if (thread == null) return;
        synchronized (this) {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        thread = null;
    }
}
