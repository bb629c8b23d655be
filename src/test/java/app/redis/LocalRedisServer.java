package app.redis;

import android.content.Context;

import com.obvivan.tools.base.util.prefs.SpUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

import redis.clients.jedis.Jedis;

/**
 * Test helper: Debian's redis-server, started for each test on a free loopback port with a
 * password, nothing saved to disk, and stopped after it.
 */
public final class LocalRedisServer extends ExternalResource {
    public static final String HOST = "127.0.0.1";
    public static final String PASSWORD = "pclass-test";
    private Process process;
    private int port;

    public int port() {
        return port;
    }

    @Override
    protected void before() throws Exception {
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
                port = socket.getLocalPort();
            }
        }
        process = new ProcessBuilder("/usr/bin/redis-server", "--port", String.valueOf(port),
                "--bind", HOST, "--save", "", "--appendonly", "no", "--requirepass", PASSWORD)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long deadline = System.currentTimeMillis() + 10000L;
        while (true) {
            try (Socket socket = new Socket(HOST, port)) {
                return;
            } catch (IOException e) {
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("redis-server did not start on port " + port);
                }
                Thread.sleep(50L);
            }
        }
    }

    @Override
    protected void after() {
        stop();
    }

    /** Stops the server; before() starts it again on the same port. */
    public void stop() {
        process.destroy();
        try {
            process.waitFor(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits until a client listens on the channel, as a subscription starts on its own thread. */
    public void awaitSubscriber(String channel) throws InterruptedException {
        try (Jedis jedis = new Jedis(HOST, port)) {
            jedis.auth(PASSWORD);
            for (int i = 0; i < 200; i++) {
                if (!"0".equals(jedis.pubsubNumSub(channel).get(channel))) {
                    return;
                }
                Thread.sleep(50L);
            }
        }
        throw new IllegalStateException("nobody subscribed to " + channel);
    }

    /** Points the prefs that the program takes its Redis settings from at this server. */
    public void pointPrefs(Context context) {
        SpUtil.putString(context, "pcl_redis_ip", HOST);
        SpUtil.putInt(context, "pcl_redis_port", port);
        SpUtil.putString(context, "pcl_redis_pwd", PASSWORD);
    }
}
