/*
 * Background service that exchanges byte messages with peers through a pluggable Messenger, with
 * its binder as the hub that clients use. Outgoing Message2 objects are serialized and queued, and
 * one worker thread sends them in FIFO order. Incoming bytes are parsed and offered to registered
 * listeners in order until one claims them. A connectivity receiver keeps the local IP current.
 * The binder is created in onCreate, and onDestroy stops its worker thread and waits for it to
 * end.
 */
package com.zenlatec.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.zenlatec.net.message.Message2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkService extends Service implements NetworkStateReceiver.IpChangeListener {
    private NetworkStateReceiver networkStateReceiver;
    private ServiceBinder binder;
    /**
     * Written by the connectivity callback and read by the binder from other threads. It is null
     * until the receiver reports an address, or after an address is lost.
     */
    private String myIp;

    protected String getLocalIP() {
        return myIp;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        // Subclasses override onCreateBinder to return their own ServiceBinder, for example to
        // handle messages that no listener claims.
        binder = onCreateBinder(context);
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.setListener(this);
        // From here on, each connectivity broadcast can call onLocalIpChanged with the current
        // address.
        networkStateReceiver.register(context);
    }

    protected ServiceBinder onCreateBinder(Context context) {
        return new ServiceBinder(context);
    }

    @Override
    public void onDestroy() {
        // release blocks until the send thread leaves its loop, which can take up to one 15 ms
        // idle sleep or the rest of a send in progress.
        networkStateReceiver.unregister(getApplicationContext());

        binder.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // not used.
        return START_STICKY;
    }

    @Override
    public void onLocalIpChanged(String ip) {
        myIp = ip;
    }

    public class ServiceBinder extends Binder implements MessageHost, ReceiveCallback {
        /**
         * volatile lets the send thread see an attach or detach without taking messengerLock. All
         * writes happen under that lock.
         */
        private volatile Messenger messenger;
        /**
         * CopyOnWriteArrayList lets onReceive iterate on the messenger's thread while listeners
         * are added or removed elsewhere, with no locking and no ConcurrentModificationException.
         */
        private final List<MessageListener2> receiveMessageListeners = new CopyOnWriteArrayList<MessageListener2>();
        /**
         * Guards attach, detach and isServer, so that a check and the action that follows it see
         * the same messenger.
         */
        private final Object messengerLock = new Object();
        private final Handler uiHandler;
        private final SendMsgThread sendMsgThread;

        public ServiceBinder(Context context) {
            uiHandler = new Handler(Looper.getMainLooper());
            // Started at construction, so messages can be queued before any messenger is attached.
            sendMsgThread = new SendMsgThread();
            sendMsgThread.start();
        }

        /**
         * With no messenger attached, every target IP is added to failedList and false is
         * returned. With ips null, send is called with a null IP and succeeds only if it reports
         * all len bytes sent. Otherwise sendRouted is used. If failedList is given, success means
         * the messenger left it empty; for example, ips [A, B] with B appended means false.
         * Without failedList, the result is true unchecked.
         */
        private boolean sendData(List<String> ips
                , byte[] data
                , int offset
                , int len
                , List<String> failedList) {
            // The volatile field is read once into a local, so a detach between the null check and
            // the send cannot leave a null to dereference.
            Messenger messenger = this.messenger;
            if (messenger != null) {
                if (ips != null) {
                    boolean result = true;
                    if (failedList != null) {
                        messenger.sendRouted(data, offset, len, ips, failedList);
                        result = failedList.size() == 0;
                    } else {
                        messenger.sendRouted(data, offset, len, ips, null);
                    }
                    return result;
                } else {
                    return messenger.send(data, offset, len, null) == len;
                }
            } else {
                if (failedList != null) {
                    if (ips != null) {
                        failedList.addAll(ips);
                    }
                }
                return false;
            }
        }

        /**
         * Only the first messenger is kept, and later calls are ignored until detachMessenger
         * clears it. The binder becomes the messenger's receive callback, and the attach hook then
         * runs on the main thread.
         */
        public void attachMessenger(Messenger messenger) {
            synchronized (messengerLock) {
                if (this.messenger == null) {
                    this.messenger = messenger;
                    this.messenger.setListener(this);
                    runOnUiThread(new AttachMessengerTask(this));
                }
            }
        }

        /**
         * Drops the messages the send thread has not yet taken. A message already removed may
         * still be sent.
         */
        public void clearMsgQueue() {
            sendMsgThread.clearQueue();
        }

        /**
         * The callback is unhooked first, so the old messenger stops delivering here. Any message
         * the send thread takes while no messenger is attached is dropped, because sendData fails
         * and nothing retries it.
         */
        public void detachMessenger() {
            synchronized (messengerLock) {
                if (messenger != null) {
                    messenger.setListener(null);
                    messenger = null;
                    runOnUiThread(new DetachMessengerTask(this));
                }
            }
        }

        @Override
        public Context getContext() {
            return getApplicationContext();
        }

        /**
         * Arrays.asList returns a fixed-size list backed by args, so adding to it or removing from
         * it throws.
         */
        protected List<String> getList(String... args) {
            return Arrays.asList(args);
        }

        @Override
        public String getLocalIP() {
            return myIp;
        }

        /**
         * A snapshot that may change at once. The send thread logs a warning when the count seen
         * before a send is above 10.
         */
        public int getMsgQueueSize() {
            return sendMsgThread.size();
        }

        public Handler getUiHandler() {
            return uiHandler;
        }

        public boolean isServer() {
            boolean result = false;
            synchronized (messengerLock) {
                // Holding the lock keeps the null check and the isServer call on the same
                // messenger.
                result = messenger != null && messenger.isServer();
            }
            return result;
        }

        /**
         * Runs on the main thread through uiHandler. Subclasses override it to react to a
         * transport becoming available.
         */
        protected void onAttachMessager() {
            Log.i(getClass().getSimpleName(), "onAttachMessager");
        }

        protected void onDetachMessager() {
            Log.i(getClass().getSimpleName(), "onDetachMessager");
        }

        /**
         * Called by the attached messenger on the thread it delivers on. Bytes that
         * Message2.fromBytes cannot turn into a message (null) are ignored. Listeners are asked in
         * registration order, and the first one that returns true ends the chain. If none claims
         * the message, onUnhandleMessage receives it.
         */
        @Override
        public void onReceive(String from, byte[] data, int offset, int len) {
            Message2 message = Message2.fromBytes(data, offset, len);
            if (message != null) {
                for (MessageListener2 listener : receiveMessageListeners) {
                    if (listener.onHandleMessage(binder, from, message)) {
                        return;
                    }
                }
                onUnhandleMessage(binder, from, message);
            }
        }

        protected void onUnhandleMessage(MessageHost messageHost, String from
                , Message2 message) {
            // By default, logs a warning with the sender and the message text.
            Log.w(getClass().getSimpleName(), String.format("未处理的消息[%s]: %s", from, message.toString()));
        }

        /**
         * Registering the same listener again, as judged by equals, has no effect.
         */
        public void registerOnReceiveMessageListener(MessageListener2 listener) {
            if (receiveMessageListeners.contains(listener)) {
                return;
            }
            receiveMessageListeners.add(listener);
        }

        /**
         * Stops the send thread and waits for it. Messages still queued are not sent. Listeners
         * are cleared, so later receives reach only onUnhandleMessage.
         */
        public void release(Context context) {
            if (sendMsgThread != null) {
                sendMsgThread.shutdown();
                try {
                    sendMsgThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            receiveMessageListeners.clear();
        }

        @Override
        public void runOnUiThread(Runnable action) {
            // Always posts, even when the caller is already on the main thread, so the action runs
            // later and never inline.
            uiHandler.post(action);
        }

        @Override
        public void sendMsgAsync(List<String> ips, Message2 msg) {
            byte[] data = msg.toBytes();
            sendMsgThread.enqueue(ips, data, 0, data.length);
        }

        public void unregisterOnReceiveMessageListener(MessageListener2 listener) {
            receiveMessageListeners.remove(listener);
        }

        /**
         * One pending send. The receivers list is stored by reference, not copied.
         */
        private final class QueuedMessage {
            List<String> receivers;
            byte[] data;
            int offset;
            int length;

            QueuedMessage(List<String> r, byte[] d, int o, int l) {
                receivers = r;
                data = d;
                offset = o;
                length = l;
            }
        }

        /**
         * Sends one message at a time in FIFO order. When idle it polls every 15 ms instead of
         * blocking, and only shutdown ends the loop.
         */
        private final class SendMsgThread extends Thread {
            /**
             * Each call on the synchronized list is atomic on its own. The isEmpty-then-remove
             * pair below needs the explicit lock on the list.
             */
            private final List<QueuedMessage> queue = Collections.synchronizedList(new LinkedList<QueuedMessage>());
            /**
             * Atomic, so a shutdown from another thread is seen on the next loop check.
             */
            private final AtomicBoolean stopped = new AtomicBoolean(false);

            public void enqueue(List<String> receivers, byte[] data, int offset, int length) {
                queue.add(new QueuedMessage(receivers, data, offset, length));
            }

            int size() {
                return queue.size();
            }

            public void shutdown() {
                stopped.set(true);
            }

            @Override
            public void run() {
                long lastWarn = 0;
                while (!stopped.get()) {
                    // Read before removal and used only for the backlog warning. It can be stale
                    // by the time the message is taken.
                    final int size = queue.size();
                    if (size > 0) {
                        QueuedMessage message;
                        synchronized (queue) {
                            // Re-checked under the lock because clearQueue may empty the list
                            // after size was read. In that case the loop just runs again.
                            message = queue.isEmpty() ? null : queue.remove(0);
                        }
                        if (message == null) {
                            continue;
                        }
                        // The result is ignored and no failed list is kept, so a message that
                        // cannot be delivered is dropped without a retry.
                        sendData(message.receivers, message.data, message.offset, message.length, null);

                        // A backlog above 10 is logged at most once a second. For example, with
                        // size 25 at t=5000 a warning is logged, and the next one can come only at
                        // t=6001 or later, since the gap must exceed 1000.
                        if (size > 10) {
                            long t = SystemClock.uptimeMillis();
                            if (t - lastWarn > 1000) {
                                lastWarn = t;
                                Log.w("SendMsgThread", "Message queue size: " + size);
                            }
                        }
                    } else {
                        try {
                            // A newly queued message waits up to about 15 ms, and shutdown takes
                            // effect within one sleep.
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            // An interrupt does not end the loop; only shutdown does.
                            e.printStackTrace();
                        }
                    }
                }
            }

            void clearQueue() {
                queue.clear();
            }
        }
    }

    /**
     * Called from onReceive on the messenger's delivering thread, so UI work should go through
     * host.runOnUiThread.
     */
    public interface MessageListener2 {
        /**
         * 处理接收到的消息
         * @return <code>true</code> 消息已经处理; <code>false</code> 消息未处理, 继续传递.
         */
        boolean onHandleMessage(MessageHost host, String from, Message2 message);
    }
}
