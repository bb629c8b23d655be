/*
 * Runs a non-blocking TCP client on its own thread: start() launches run(), which opens a selector
 * and channel, connects, and hands each ready key to the handler attached to it, first a
 * ConnectHandler and then a ReadHandler. Each frame is a 4-byte little-endian length followed by
 * that many body bytes. send() and sendHeartbeat() write frames from caller threads under
 * writeLock, and HeartbeatThread sends zero-length frames about every 500 ms while connected.
 * Shutdown is cooperative: close() sets stopRequested and records the first reason, both loops
 * then exit, and stop() closes the channel, joins the thread and resets state so start() can run
 * again.
 */
package com.zenlatec.net;

import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tcp实现的C/S客户端
 */
public class TcpClient extends Messenger implements Runnable
{
    private static final String TAG = "TcpClient";
    /**
     * 1 MiB sets the largest outgoing frame, so a body may be at most 1048572 bytes. It is also
     * the first size of the read buffer, and a sixteenth of it (65536 bytes) is asked for as the
     * socket buffer size.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;
    /**
     * Close reasons passed to onClientDisconnected; stop() records 0.
     */
    private static final int CLOSE_CODE_TIMEOUT = 1;
    private static final int CLOSE_CODE_ERROR = 2;

    private Thread thread;
    private String host;
    private int port;
    private ByteBuffer writeBuffer;
    private ByteBuffer heartbeatBuffer;
    private Selector selector;
    private SocketChannel channel;
    private ClientEventListener listener;
    /**
     * Set by run() once the init attempt ends, whether it succeeded or failed; start() and stop()
     * poll it.
     */
    private volatile boolean initialized;
    private volatile boolean connected;
    /**
     * Starts as CLOSE_CODE_ERROR and is overwritten only by the first close() after a reset.
     */
    private int closeReason = CLOSE_CODE_ERROR;
    private final AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Set on connect and on every read that returns bytes; HeartbeatThread times out the link when
     * it is more than 30000 ms old.
     */
    private volatile long lastActivityTime;
    private volatile boolean heartbeatThreadEnabled = true;
    private volatile boolean heartbeatSendEnabled = true;
    private final Object stateLock = new Object();
    private final Object writeLock = new Object();
    private final Object threadLock = new Object();

    public TcpClient(String host, int port)
    {
        this.host = host;
        this.port = port;
        // One direct buffer is reused for every send(), so it must only be touched while holding
        // writeLock.
        this.writeBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
        // Four bytes are enough, since a heartbeat frame is only a zero length header.
        this.heartbeatBuffer = ByteBuffer.allocateDirect(4);
    }

    /**
     * 创建Socket通道并处理网络事件
     */
    @Override
    public void run()
    {
        int initResult = 0;
        // 初始化连接
        try
        {
            selector = Selector.open();
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            Socket socket = channel.socket();
            socket.setTcpNoDelay(true);
            socket.setReceiveBufferSize(BUFFER_SIZE / 16);
            socket.setSendBufferSize(BUFFER_SIZE / 16);
            // OP_CONNECT is registered before connect() so the selector reports when the
            // non-blocking connect finishes.
            SelectionKey key = channel.register(selector, SelectionKey.OP_CONNECT);
            key.attach(new ConnectHandler());
            // Checking here lets a stop() that arrives during start-up skip the connect.
            if (!stopRequested.get())
            {
                channel.connect(new InetSocketAddress(InetAddress.getByName(host), port));
            }
        } catch (Exception e)
        {
            Log.e(TAG, "Init client faild!");
            e.printStackTrace();
            initResult = 1;
        }
        // Set even on failure so the polling loops in start() and stop() can end.
        this.initialized = true;
        if (initResult == 0)
        {
            Log.i(TAG, "Init client success!");
        } else
        {
            // Reads the listener into a local so a concurrent setListener() cannot change it
            // between the null check and the call.
            ClientEventListener listener = this.listener;
            if (listener != null)
            {
                listener.onInitError();
            }
            return;
        }
        // 开始监听
        Thread heartbeatThread = null;
        // A stop requested during init returns without starting the heartbeat and without a
        // disconnect callback.
        if (stopRequested.get())
        {
            return;
        }
        // 启动心跳包线程
        if (heartbeatThreadEnabled)
        {
            heartbeatThread = new HeartbeatThread();
            heartbeatThread.start();
        }
        while (!stopRequested.get())
        {
            try
            {
                // The 3000 ms timeout makes the loop recheck stopRequested at least that often,
                // even when no events arrive.
                int selectedKeyCount = selector.select(3000);
                if (selectedKeyCount > 0)
                {
                    Iterator<SelectionKey> keyIter = selector.selectedKeys().iterator();
                    while (keyIter.hasNext())
                    {
                        SelectionKey key = keyIter.next();
                        // The key must be removed from the selected set, or the next select()
                        // reports it again.
                        keyIter.remove();
                        SelectorHandler handler = (SelectorHandler) key.attachment();
                        handler.handleSelection(selector, key);
                    }
                }
            } catch (Exception e)
            {
                Log.e(TAG, "未处理的异常！");
                e.printStackTrace();
                // Any exception from select() or a handler ends the loop, with CLOSE_CODE_ERROR
                // unless a reason was already recorded.
                close(CLOSE_CODE_ERROR);
            }
        }
        if (heartbeatThread != null)
        {
            try
            {
                // HeartbeatThread sees stopRequested within about 500 ms, so this join ends soon
                // after.
                heartbeatThread.join();
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // connected is true only if ConnectHandler finished, so a run that never connected logs a
        // timeout and sends no callback.
        if (connected)
        {
            Log.i(TAG, String.format("disconnected from %s:%d", host, port));
            ClientEventListener listener = this.listener;
            if (listener != null)
            {
                listener.onClientDisconnected(host, closeReason);
            }
        } else
        {
            Log.w(TAG, "连接超时");
        }
        Log.i(TAG, "Client exit!");
    }

    /**
     * 发送心跳包
     */
    private int sendHeartbeat()
    {
        // Returns 0 rather than an error before the connection is up, so HeartbeatThread does not
        // close the client.
        if (!connected)
        {
            Log.w(TAG, "wait...");
            return 0;
        }
        int writeLen = 0;
        int dataLength = 0;
        try
        {
            // 发送4个字节的数据长度
            heartbeatBuffer.clear();
            // Length 0 reversed into little-endian order; a ReadHandler treats a non-positive
            // length as a frame with no body.
            heartbeatBuffer.putInt(Integer.reverseBytes(0));
            heartbeatBuffer.flip();
            // 设置写的长度，然后开始写
            dataLength = heartbeatBuffer.limit();
            synchronized (writeLock)
            {
                // A non-blocking write may send fewer bytes or none, so the loop retries with a 1
                // ms sleep until all 4 bytes are out.
                while (dataLength > 0)
                {
                    while (dataLength > 0)
                    {
                        writeLen = channel.write(heartbeatBuffer);
                        if (writeLen > 0)
                        {
                            dataLength -= writeLen;
                        } else
                        {
                            try
                            {
                                Thread.sleep(1);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return 0;
        } catch (Exception e)
        {
            Log.e(TAG, "write data error...");
            e.printStackTrace();
            // Any negative result makes HeartbeatThread close with CLOSE_CODE_ERROR.
            return -3;
        }
    }

    /**
     * 禁用心跳包线程
     */
    public void disableHeartbeatThread()
    {
        this.heartbeatThreadEnabled = false;
    }

    /**
     * 禁用心跳发送
     */
    public void disableHeartbeatSend()
    {
        this.heartbeatSendEnabled = false;
    }

    /**
     * 是否已连接
     */
    public boolean isConnected()
    {
        return connected;
    }

    /**
     * 启动客户端
     */
    public void start()
    {
        // threadLock keeps start() and stop() from running at the same time, and only one thread
        // is created while the field is set.
        synchronized (threadLock)
        {
            if (thread == null)
            {
                thread = new Thread(this);
                thread.start();
                // Blocks until run() has assigned selector and channel, or a stop was requested,
                // polling every 50 ms.
                while (!stopRequested.get() && !initialized)
                {
                    try
                    {
                        Thread.sleep(50);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 停止客户端
     */
    public void stop()
    {
        // Records reason 0 first, unless an earlier close set a reason, so both loops begin to
        // exit.
        close(0);
        synchronized (threadLock)
        {
            if (thread != null)
            {
                // Waits for init so selector and channel are assigned before they are closed.
                while (!initialized)
                {
                    try
                    {
                        Thread.sleep(50);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Closing the selector and channel ends a blocked select() or write instead of
                // waiting for the 3000 ms timeout.
                SocketUtils.closeSelector(selector);
                SocketUtils.closeChannel(channel);
                // 等待线程退出
                try
                {
                    thread.join();
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                thread = null;
            }
        }
        // Resets the shared state so the same object can be started again; stopRequested is
        // cleared last.
        connected = false;
        initialized = false;
        closeReason = CLOSE_CODE_ERROR;
        stopRequested.set(false);
    }

    /**
     * 关闭客户端线程
     */
    private void close(int reason)
    {
        // The lock makes check and set one step, so the first reason wins: a timeout followed by
        // stop() keeps reason 1.
        synchronized (stateLock)
        {
            if (!stopRequested.get())
            {
                this.closeReason = reason;
                stopRequested.set(true);
            }
        }
    }

    /**
     * 设置客户端处理器
     */
    public void setListener(ClientEventListener listener)
    {
        this.listener = listener;
    }

    /**
     * 连接处理器
     */
    private class ConnectHandler implements SelectorHandler
    {
        @Override
        public void handleSelection(Selector selector, SelectionKey key)
        {
            SocketChannel socketChannel = (SocketChannel) key.channel();
            SelectionKey readKey = null;
            try
            {
                if (socketChannel.isConnectionPending())
                {
                    socketChannel.finishConnect();
                }
                // 读取内容，注册读事件
                readKey = socketChannel.register(selector, SelectionKey.OP_READ);
                readKey.attach(new ReadHandler());
                Socket s = socketChannel.socket();
                s.setSoTimeout(30000);
                // Seeds the activity time so the 30000 ms timeout counts from the moment of
                // connection.
                lastActivityTime = System.currentTimeMillis();
                connected = true;
                Log.i(TAG, String.format("connected to %s:%d", host, port));
                if (listener != null)
                {
                    listener.onClientConnected(host);
                }
            } catch (Exception e)
            {
                Log.e(TAG, "client connect fail!");
                e.printStackTrace();
                // On failure the read key is cancelled and the loop stopped, so no read events
                // come from a half-set-up channel.
                if (readKey != null)
                {
                    readKey.cancel();
                }
                connected = false;
                close(CLOSE_CODE_ERROR);
                if (listener != null)
                {
                    listener.onClientConnectFail(host);
                }
            }
        }
    }

    /**
     * 读处理器
     */
    private class ReadHandler implements SelectorHandler
    {
        private ByteBuffer readBuffer;
        private boolean inBody;
        private int bodyLength;
        private int bytesRead;

        public ReadHandler()
        {
            inBody = false;
            // 读取4个字节的数据长度
            bodyLength = 0;
            bytesRead = 0;
            // A heap buffer is used so array() can hand its backing array to the callback.
            readBuffer = ByteBuffer.allocate(BUFFER_SIZE);
            readBuffer.clear();
            readBuffer.limit(4);
        }

        @Override
        public void handleSelection(Selector selector, SelectionKey key)
        {
            int readCount = -2;
            SocketChannel socketChannel = (SocketChannel) key.channel();
            if (inBody)
            {
                try
                {
                    // Reads at most limit minus position bytes, so a body read never takes bytes
                    // of the next frame.
                    int read = socketChannel.read(readBuffer);
                    if (read > 0)
                    {
                        // 记录接收到的数据总量
                        bytesRead += read;
                        lastActivityTime = System.currentTimeMillis();
                        // 判断数据量是否和头4字节中写明的一致
                        if (bytesRead == bodyLength)
                        {
                            readBuffer.flip();
                            String fromHost = ((InetSocketAddress) socketChannel.socket().getRemoteSocketAddress()).getAddress().getHostAddress();
                            ReceiveCallback callback = getListener();
                            if (callback != null)
                            {
                                // The callback receives the backing array itself, which is cleared
                                // and reused for the next frame once it returns.
                                callback.onReceive(fromHost, readBuffer.array(), readBuffer.arrayOffset(), bodyLength);
                            }
                            readBuffer.clear();
                            readBuffer.limit(4);
                            bodyLength = 0;
                            bytesRead = 0;
                            inBody = false;
                        }
                    }
                    readCount = read;
                } catch (Exception e)
                {
                    Log.e(TAG, "read data error...");
                    e.printStackTrace();
                }
            } else
            {
                try
                {
                    // A read may return fewer than 4 bytes; position grows across events until the
                    // header is complete.
                    int read = socketChannel.read(readBuffer);
                    if (read > 0)
                    {
                        // 如果成功读取内容则更新时间戳
                        lastActivityTime = System.currentTimeMillis();
                    }
                    // 如果缓冲区中内容数量等于4，则读取数据长度
                    if (readBuffer.position() == 4)
                    {
                        // 读取数据长度
                        readBuffer.flip();
                        // Turns the little-endian header into an int: bytes 10 00 00 00 read as
                        // 0x10000000, which reverses to 16.
                        bodyLength = Integer.reverseBytes(readBuffer.getInt());
                        // Zero, as in a heartbeat, and negative lengths skip the body phase and go
                        // back to waiting for a header.
                        if (bodyLength > 0)
                        { // 现在只是开始读取数据，还没有读到
                            // 重设缓冲区，然后设置内容待读标志，等待读取内容
                            bytesRead = 0;
                            // Grows for bodies larger than the current capacity, such as a 2 MB
                            // body, and never shrinks back.
                            if (readBuffer.capacity() < bodyLength)
                            {
                                readBuffer = ByteBuffer.allocate(bodyLength);
                            }
                            readBuffer.clear();
                            readBuffer.limit(bodyLength);
                            inBody = true;
                        } else
                        {
                            // 重设缓冲区，等待读取数据长度
                            readBuffer.clear();
                            readBuffer.limit(4);
                        }
                    }
                    readCount = read;
                } catch (Exception e)
                {
                    Log.e(TAG, "read the first four bytes error...");
                    e.printStackTrace();
                }
            }
            // readCount stays at -2 when an exception was caught, so it falls into the negative
            // branch with -1 (end of stream), and both cancel the key and stop the client.
            if (readCount == 0)
            {
                Log.w(TAG, String.format("read %d bytes", readCount));
            } else if (readCount < 0)
            { // 连接已关闭或读取出错
                key.cancel();
                close(CLOSE_CODE_ERROR);
            }
        }
    }

    /**
     * 发送数据
     *
     * @param data   待发送的数据
     * @param offset 数据偏移量
     * @param length 待发送的数据长度
     * @param route  消息路由信息，可以为null
     * @return 返回成功发送的数据长度
     */
    @Override
    public int send(byte[] data, int offset, int length, String route)
    {
        // Returns 0 without writing when not connected.
        if (!connected)
        {
            return 0;
        }
        int writeLen = 0;
        int dataLength = 0;
        try
        {
            synchronized (writeLock)
            {
                // 发送4个字节的数据长度
                writeBuffer.clear();
                writeBuffer.putInt(Integer.reverseBytes(length));
                // The header is written before this check, but an oversized body returns 0 before
                // anything reaches the channel; the limit is 1048576 - 4 = 1048572.
                if (length > (writeBuffer.capacity() - 4))
                {
                    Log.e(TAG, "发送数据超过最大限制");
                    return 0;
                } else if (length > 0)
                {
                    writeBuffer.put(data, offset, length);
                }
                writeBuffer.flip();
                // 设置写的长度，然后开始写
                dataLength = writeBuffer.limit();
                // Holding writeLock for the whole frame keeps heartbeats from being interleaved
                // into its bytes.
                while (dataLength > 0)
                {
                    while (dataLength > 0)
                    {
                        writeLen = channel.write(writeBuffer);
                        if (writeLen > 0)
                        {
                            dataLength -= writeLen;
                        } else
                        {
                            try
                            {
                                Thread.sleep(1);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Reports the body length, not counting the 4 header bytes actually written.
            return length;
        } catch (Exception e)
        {
            Log.e(TAG, "write data error...");
            e.printStackTrace();
            return -3;
        }
    }

    /**
     * The include and exclude lists are ignored, and the result of send() is dropped.
     */
    @Override
    public void sendRouted(byte[] data, int offset, int length, List<String> includes, List<String> excludes)
    {
        // 客户端忽略路由参数，路由固定为null
        send(data, offset, length, null);
    }

    /**
     * 心跳包发送线程
     */
    private class HeartbeatThread extends Thread
    {
        @Override
        public void run()
        {
            // Checks stopRequested every 500 ms, so it exits soon after close().
            while (!stopRequested.get())
            {
                try
                {
                    Thread.sleep(500);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                if (connected)
                {
                    // 发送心跳包消息
                    if (heartbeatSendEnabled)
                    {
                        int writeLen = sendHeartbeat();
                        if (writeLen < 0)
                        {
                            close(CLOSE_CODE_ERROR);
                            Log.e(TAG, String.format("write %d bytes", writeLen));
                        }
                    }
                    // 检测服务器连接异常
                    if (System.currentTimeMillis() - lastActivityTime > 30000)
                    {
                        Log.e(TAG, "没检测到心跳包");
                        close(CLOSE_CODE_TIMEOUT);
                    }
                }
            }
        }
    }
}
