package com.fenvolio.cache;

import android.util.Log;

import b.c.a.d_2;
import b.c.a.f;

import com.fenvolio.cache.base.BaseCacheClient;
import com.fenvolio.cache.callback.MessageListener;
import com.fenvolio.callback.ResultCallback;
import com.fenvolio.cache.jedis.JedisCacheClient;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Redis 服务基于 Jedis
 */
public final class RedisCache {
    /**
     * Created lazily by getClient and set back to null by close, so a later call starts from a new
     * client that has no host, port or password.
     */
    private BaseCacheClient redisClient;

    /**
     * 设置服务器 ip 地址
     * @param host ip地址
     * @return redis处理类
     */
    public final RedisCache setHost(String host){
        getClient().setHost(host);
        return this;
    }

    /**
     * redis 服务密码
     * @param password 密码
     * @return redis处理类
     */
    public final RedisCache setPassword(String password){
        getClient().setPassword(password);
        return this;
    }

    /**
     * 设置服务器端口号
     * @param port 端口号
     * @return redis处理类
     */
    public final RedisCache setPort(int port){
        getClient().setPort(port);
        return this;
    }

    /**
     * 报告错误信息
     * @param e 捕获到的异常
     */
    public final void reportError(Exception e){
        getClient().onError(e);
    }

    /**
     * 连接初始化
     * @return 初始化状态
     */
    public final boolean init(){
        return getClient().init();
    }

    /**
     * 关闭连接并清空请求线程池
     */
    public final void close(){
        try {
            // Uses the field directly rather than getClient, so closing before any other call
            // throws inside the try and is only logged.
            redisClient.close();
        }catch (Exception e){
            Log.e("Redis Error", "[close] "+e);
        }
        // After this, the next getClient call builds a fresh client; host, port and password must
        // be set again before init.
        redisClient = null;
    }

    /**
     * 检测连接, 失败时返回 "error"
     */
    public final String ping(){
        try {
            // With no client yet, or after close, the null field throws here and the result is
            // "error".
            return redisClient.ping();
        }catch (Exception e){
            return "error";
        }
    }

    /**
     * Returns false, not an exception, when no client exists or the check throws.
     */
    public final boolean isConnected(){
        try {
            return redisClient.isConnected();
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 异步方式订阅 channels
     * @param channels 订阅列表
     * @param listener 回调接口
     */
    public final void subscribe(String[] channels, MessageListener listener){
        getClient().subscribe(channels, listener);
    }

    /**
     * 异步方式向 channel 发送消息 message
     * @param channel channel 名称
     * @param message message 消息
     */
    public final void publish(String channel, String message){
        getClient().publish(channel, message);
    }

    /**
     * 异步方式获取 channel 对应的字符串
     * @param channel channel 名称
     */
    public final void getStringAsync(String channel, ResultCallback<String> listener){
        getClient().getStringAsync(channel, listener);
    }

    /**
     * 异步方式获取 channel 对应的map
     * @param channel channel 名称
     */
    public final void getMapAsync(String channel, ResultCallback<Map<String, String>> listener){
        getClient().getMapAsync(channel, listener);
    }

    /**
     * 低效同步方式获取 channel 对应的字符串
     * @param channel channel 名称
     */
    public final String getString(String channel){
        // Runs on the caller's thread, unlike the Async variants.
        return getClient().getString(channel);
    }

    /**
     * 低效同步方式设置 channel 对应的字符串为 message
     * @param channel channel 名称
     */
    public final void setString(String channel, String message){
        getClient().setString(channel, message);
    }

    /**
     * 低效同步方式获取 channel 对应的整数
     * @param channel channel 名称
     */
    public final int getInteger(String channel){
        return getClient().getInteger(channel);
    }

    /**
     * 低效同步方式获取 channel 对应的map
     * @param channel channel 名称
     */
    public final Map<String, String> getMap(String channel){
        return getClient().getMap(channel);
    }


    /**
     * 高效同步方式获取 HashMap channel 中 fields key 对应的值
     * @param channel channel 名称
     * @param key channel 关联的 key
     */
    public final String getHashValue(String channel, String key){
        return getClient().getHashValue(channel, key);
    }


    /**
     * 高效同步批量获取 HashMap channel 中 fields key 数组对应的值
     * @param channel channel 名称
     * @param key channel 关联的 key 数组
     */
    public final Map<String, String> getHashValues(String channel, String[] key){
        return getClient().getHashValues(channel, key);
    }

    /**
     * 高效同步批量删除 HashMap channel 中 fields key 数组对的键值对
     * @param channel channel 名称
     * @param key channel 关联的 key 数组
     */
    public final void removeHashFields(String channel, String[] key){
        getClient().removeHashFields(channel, key);
    }


    /**
     * 低效同步批量设置 HashMap channel 中 fields key 对应的多组键值对
     * @param channel channel 名称
     * @param map HashMap 数据
     */
    public final void setHash(String channel, Map<String, String> map){
        getClient().setHash(channel, map);
    }


    /**
     * 高效同步设置 HashMap channel 中 fields key 对应字段的值
     * @param channel channel 名称
     * @param key HashMap 的键
     * @param value 要设置的值
     */
    public final void setHashValue(String channel, String key, String value){
        getClient().setHashValue(channel, key, value);
    }

    /**
     * 在线程执行传入的 Runnable
     * @param runnable 需要执行的 Runnable
     */
    public final void execute(Runnable runnable){
        // Runs on the same single-thread executor as the async calls, so it waits behind any
        // queued subscribe, publish or get.
        getClient().execute(runnable);
    }


    /**
     * Every delegating method except close, ping and isConnected goes through here, so they may
     * create the client.
     */
    private BaseCacheClient getClient(){
        if(redisClient == null) {
            redisClient = new JedisCacheClient();
        }
        return redisClient;
    }


    private static RedisCache instance;

    private RedisCache(){
    }


    public static final class Companion {

        private Companion() {
            super();
        }

        @NotNull
        public final RedisCache getInstance() {
            // The check and the creation happen inside one synchronized block, so concurrent
            // callers end up with the same instance.
            synchronized (f.a(RedisCache.class)) {
                if (RedisCache.getInstance() == null) {
                    setInstance(new RedisCache());
                }

                RedisCache cache = RedisCache.getInstance();
                if (cache == null) {
                    d_2.a();
                }

                return cache;
            }
        }
    }

    /**
     * May return null until Companion.getInstance has run once.
     */
    public static final RedisCache getInstance() {
        return instance;
    }

    public static final void setInstance(RedisCache cache) {
        instance = cache;
    }
    public static final RedisCache.Companion companion = new RedisCache.Companion();
}
