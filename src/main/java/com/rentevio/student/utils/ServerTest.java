/*
 * Probes a list of IP addresses for a server on one TCP port. A host counts as a server when it
 * accepts a connection and then sends at least 4 bytes within the timeouts. start sets the running
 * flag and launches this thread. run needs the app and a local IP, then scanAll runs one ScanTask
 * per address in batches of 256 on a cached pool, finishing each batch before the next. forceStop
 * clears the flag so scanning ends between batches. Found servers reach the listener from pool
 * threads. findServer runs one probe synchronously.
 */
package com.rentevio.student.utils;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rentevio.student.Config;
import com.zenlatec.net.IpAddressUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 服务扫描类
 *
 */
public class ServerTest extends Thread {

    /**
     * Invoked from pool threads, once for each address that passed the probe.
     */
    public static interface OnFindServerListener {
        void onFindServer(ServerInfo info);
    }

    /**
     * Result of one probe. Equality uses ip and port only, while the natural order puts the newest
     * lastModified first, e.g. 200 sorts before 100.
     */
    public static final class ServerInfo implements Parcelable, Comparable<ServerInfo> {

        private static final String DEFAULT_NAME = "unknown";

        public static final Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
            @Override
            public ServerInfo createFromParcel(Parcel in) {
                return new ServerInfo(in);
            }

            @Override
            public ServerInfo[] newArray(int size) {
                return new ServerInfo[size];
            }
        };

        public String name;
        public String platform;
        public String ip;
        public int port;

        public long lastModified;

        public ServerInfo(String ip, int port) {
            this(DEFAULT_NAME, "pc", ip, port);
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so the two must change
         * together.
         */
        public ServerInfo(Parcel in) {
            this.name = in.readString();
            this.platform = in.readString();
            this.ip = in.readString();
            this.port = in.readInt();
            this.lastModified = in.readLong();
        }

        public ServerInfo(String name, String platform, String ip, int port) {
            this.name = name;
            this.platform = platform;
            this.ip = ip;
            this.port = port;
        }

        @Override
        public int compareTo(ServerInfo another) {
            if (lastModified > another.lastModified) return -1;
            if (lastModified < another.lastModified) return 1;
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ServerInfo) {
                final ServerInfo other = (ServerInfo) obj;
                return ip.equals(other.ip) && port == other.port;
            }
            // Any object that is not a ServerInfo compares unequal here.
            return super.equals(obj);
        }

        public String getName() {
            return name == null ? DEFAULT_NAME : name;
        }

        public String getPlatform() {
            return platform;
        }

        public void setLastModified(long lastModified) {
            this.lastModified = lastModified;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.platform);
            dest.writeString(this.ip);
            dest.writeInt(this.port);
            dest.writeLong(this.lastModified);
        }
    }

    private static final class ScanTask implements Callable<ServerInfo> {

        /**
         * Both are in milliseconds, so a probe may spend about three seconds connecting and
         * roughly three more reading.
         */
        private static final int DEFAULT_CONNECT_TIMEOUT = 3000;
        private static final int DEFAULT_SO_TIMEOUT = 3000;

        private ServerInfo info;
        private OnFindServerListener listener;

        public ScanTask(String ip, int port, OnFindServerListener listener) {
            info = new ServerInfo(ip, port);
            this.listener = listener;
        }

        /**
         * Reads until the buffer is full, the stream ends or the timeout passes. Time is checked
         * only between reads, and a read that hits the socket timeout throws instead. Example: 3
         * bytes then 1 byte returns 4.
         */
        private int read(InputStream is, byte[] buffer, long timeout) throws IOException {
            int n;
            int readed = 0;
            long start = SystemClock.uptimeMillis();
            while ((SystemClock.uptimeMillis() - start) < timeout) {
                if (readed >= buffer.length) break;
                n = is.read(buffer, readed, buffer.length - readed);
                if (n == -1) break;
                readed += n;
            }
            return readed;
        }

        @Override
        public ServerInfo call() throws IOException {

            boolean server = false;
            Socket socket = null;
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(info.ip, info.port), DEFAULT_CONNECT_TIMEOUT);
                socket.setSoTimeout(DEFAULT_SO_TIMEOUT);
                final InputStream is = socket.getInputStream();
                final ByteBuffer buffer = ByteBuffer.allocate(4);
                buffer.order(ByteOrder.nativeOrder());
                // Only the byte count decides the result. The values are never inspected.
                int readed = read(is, buffer.array(), DEFAULT_SO_TIMEOUT);
                server = readed == buffer.capacity();
            } catch (Exception ignore) {
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Exception ignore) {
                    }
                }
                // The listener fires at most once per task and is then dropped, so a second call
                // never reports again.
                if (listener != null) {
                    if (server) {
                        listener.onFindServer(info);
                    }
                    listener = null;
                }
            }
            return server ? info : null;
        }
    }

    private AtomicBoolean runing = new AtomicBoolean(false);
    private OnFindServerListener listener;

    private final int serverPort;
    private final List<String> ips = new ArrayList<>();

    public ServerTest(String[] ips, int serverPort) {
        this.ips.addAll(Arrays.asList(ips));
        this.serverPort = serverPort;
    }

    /**
     * Blocks the caller for up to the timeouts above and returns null when the host does not
     * qualify.
     */
    public static ServerInfo findServer(String ip, int port) {
        ServerInfo info = null;
        try {
            info = new ScanTask(ip, port, null).call();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 结束查询，结束之后不能再调用start
     */
    public void forceStop(boolean wait) {
        // getAndSet reports whether a scan was running, so only one caller joins. A batch already
        // submitted still finishes before join returns.
        boolean runing = this.runing.getAndSet(false);
        if (runing && wait) {
            try {
                this.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    boolean isRuning() {
        return runing.get();
    }

    @Override
    public void run() {

        final Application app = Config.getApp();
        if (app == null) return;
        final String localIp = IpAddressUtils.getLocalIp(app);
        if (TextUtils.isEmpty(localIp)) return;

        // Skips scanning when forceStop ran before this point.
        if (!runing.get()) return;
        scanAll(ips, localIp, serverPort, listener);
    }

    /**
     * 枚举扫描所有IP
     */
    protected void scanAll(List<String> ips, String localIp, int serverPort, OnFindServerListener listener) {
        ExecutorService executorService = null;
        try {
            long start = SystemClock.uptimeMillis();
            executorService = Executors.newCachedThreadPool();
            List<ScanTask> tasks = new ArrayList<>(256);
            final int size = ips.size();
            for (int i = 0; i < size; ++i) {
                tasks.add(new ScanTask(ips.get(i), serverPort, listener));
                // 每256个任务或最后一批时执行一次
                if (i + 1 == size || ((i + 1) & 0xFF) == 0) {
                    if (runing.get()) {
                        // invokeAll blocks until every task in the batch ends. A copy is passed
                        // because tasks is cleared right after.
                        executorService.invokeAll(new ArrayList<>(tasks));
                        tasks.clear();
                        System.gc();
                    } else {
                        break;
                    }
                }
            }
            // Empties the list passed in, which from run is this object's own address list.
            ips.clear();
            tasks.clear();
            int seconds = (int) ((SystemClock.uptimeMillis() - start) / 1000L);
            Log.d(getClass().getSimpleName(), String.format("扫描完成,耗时%d秒!", seconds));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "扫描服务出错!");
            e.printStackTrace();
        } finally {
            if (executorService != null) {
                executorService.shutdown();
            }
        }
    }

    public void setOnFindServerListener(OnFindServerListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // The flag is set before the thread starts so that run's running check passes.
        runing.set(true);
        super.start();
    }
}
