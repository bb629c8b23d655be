package com.rentevio.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import com.rentevio.control.msg.MsgEndpointLogin;
import com.rentevio.control.msg.MsgForwardToManager;
import com.rentevio.control.msg.MsgHeartbeat;
import com.rentevio.control.msg.MsgMediaDataV;
import com.rentevio.control.msg.MsgMediaStart;
import com.rentevio.control.msg.MsgSession;
import com.rentevio.control.msg.MsgStartMiracast;
import com.rentevio.control.msg.MsgStopMiracast;
import com.rentevio.core.system.ISystemControl;
import com.rentevio.media.ScreenCapture;
import com.rentevio.student.event.CommonEventHandler;
import com.rentevio.student.event.DesktopLiveEventHandler;
import com.rentevio.student.event.FenvolioEventHandler;
import com.rentevio.student.event.IEventHandler;
import com.rentevio.student.utils.ServerFinder;
import com.rentevio.student.utils.WebAPI;
import com.zenlatec.net.ClientEventListener;
import com.zenlatec.net.MessageHost;
import com.zenlatec.net.NetworkService;
import com.zenlatec.net.TcpClient;
import com.zenlatec.net.message.Message2;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The student's link to the teacher, bound by Config. Its binder (IRemoteControl) connects over
 * TCP to the teacher at port Config.SC_SERVER_PORT, logs in, answers heartbeats and hands the
 * teacher's messages to the event handlers; ServerFinder connects it when the teacher of the
 * student's class announces itself on the LAN.
 */
public class RemoteControlService extends NetworkService
{
    private RemoteControl remoteControl;
    private ServerFinder serverFinder;

    @Override
    protected ServiceBinder onCreateBinder(Context context)
    {
        remoteControl = new RemoteControl(context);
        return remoteControl;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        serverFinder = new ServerFinder();
        serverFinder.setListener(new ServerFinder.OnFindServerListener()
        {
            @Override
            public void onFindServer(String ip)
            {
                if (!remoteControl.isOnline())
                {
                    remoteControl.connect(ip);
                }
            }
        });
        serverFinder.start();
    }

    @Override
    public void onDestroy()
    {
        serverFinder.stop();
        remoteControl.disconnect();
        super.onDestroy();
    }

    class RemoteControl extends ServiceBinder implements IRemoteControl, ClientEventListener, MessageListener2
    {
        private final DesktopLiveEventHandler desktopLive = new DesktopLiveEventHandler();
        private final CommonEventHandler common = new CommonEventHandler();
        private final List<IEventHandler> handlers = Arrays.<IEventHandler>asList(common, desktopLive, new FenvolioEventHandler());
        private final List<OnClientStateListener> stateListeners = new CopyOnWriteArrayList<>();
        private final StatusLight statusLight;
        private volatile TcpClient client;
        private volatile boolean online;
        private MsgSession session;
        private String serverIp;
        private OnCustomDataListener customDataListener;
        private OnClientEventListener clientEventListener;
        private OnMiracastLiveListener miracastListener;
        private MediaProjection mediaProjection;
        private OnMediaProjectionPreparedListener projectionListener;

        RemoteControl(Context context)
        {
            super(context);
            statusLight = new StatusLight(context);
            registerOnReceiveMessageListener(this);
            for (IEventHandler handler : handlers)
            {
                registerOnReceiveMessageListener(handler);
            }
        }

        /**
         * Drops any current connection first; the result arrives at the ClientEventListener.
         */
        @Override
        public synchronized void connect(String remoteIp)
        {
            disconnect();
            serverIp = remoteIp;
            client = new TcpClient(remoteIp, Config.SC_SERVER_PORT);
            client.setListener((ClientEventListener) this);
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    statusLight.setWaiting();
                }
            });
            client.start();
        }

        @Override
        public synchronized void disconnect()
        {
            TcpClient old = client;
            client = null;
            if (old != null)
            {
                detachMessenger();
                old.stop();
                setOffline();
            }
        }

        @Override
        public boolean isOnline()
        {
            return online;
        }

        private void setOffline()
        {
            if (online)
            {
                online = false;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        statusLight.setDisconnected();
                        for (IEventHandler handler : handlers)
                        {
                            handler.offline(getContext());
                        }
                        for (OnClientStateListener listener : stateListeners)
                        {
                            listener.offline(RemoteControl.this);
                        }
                    }
                });
            }
        }

        /**
         * Opens ToastDialog with the text, offering to connect to ip again.
         */
        private void showToastDialog(String ip, int textId)
        {
            Context context = getContext();
            Intent intent = new Intent(context, ToastDialog.class);
            intent.putExtra(ToastDialog.ARG_SERVER_IP, ip);
            intent.putExtra(ToastDialog.ARG_CONTENT, context.getString(textId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }

        private MsgEndpointLogin loginMessage()
        {
            WebAPI webAPI = WebAPI.getInstance();
            MsgEndpointLogin login = new MsgEndpointLogin();
            login.devId = Config.getUUID();
            login.uid = webAPI.getUserID();
            login.name = webAPI.getAlias();
            login.photo = webAPI.getPhoto();
            login.classId = webAPI.getClassID();
            return login;
        }

        /// region ClientEventListener (on the client's thread)
        @Override
        public void onClientConnected(String ip)
        {
            TcpClient current = client;
            if (current != null)
            {
                attachMessenger(current);
                sendMsgAsync(null, loginMessage());
            }
        }

        @Override
        public void onClientConnectFail(String ip)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    statusLight.setConnectFail();
                }
            });
            showToastDialog(ip, R.string.toast_connect_fail);
        }

        /**
         * Code 0 is a disconnect the student asked for; any other loss offers to reconnect.
         */
        @Override
        public void onClientDisconnected(String ip, int errorCode)
        {
            detachMessenger();
            setOffline();
            if (errorCode != 0)
            {
                showToastDialog(ip, R.string.toast_disconnected);
            }
        }

        @Override
        public void onInitError()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    statusLight.setInitError();
                }
            });
        }
        /// endregion

        /**
         * The session, heartbeat, custom data and cast messages; the rest goes on to the event
         * handlers.
         */
        @Override
        public boolean onHandleMessage(MessageHost host, final String from, final Message2 message)
        {
            if (message instanceof MsgSession)
            {
                session = (MsgSession) message;
                if (!online)
                {
                    online = true;
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            statusLight.setConnected();
                            for (IEventHandler handler : handlers)
                            {
                                handler.online(getContext());
                            }
                            for (OnClientStateListener listener : stateListeners)
                            {
                                listener.online(RemoteControl.this);
                            }
                        }
                    });
                }
            } else if (message instanceof MsgHeartbeat)
            {
                sendMsgAsync(null, new MsgHeartbeat());
            } else if (message instanceof MsgForwardToManager)
            {
                final OnCustomDataListener listener = customDataListener;
                if (listener != null)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onCustomDataReceived(((MsgForwardToManager) message).from, ((MsgForwardToManager) message).data);
                        }
                    });
                }
            } else if (message instanceof MsgStartMiracast)
            {
                Intent intent = new Intent(getContext(), MiracastLiveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(intent);
            } else if (message instanceof MsgMediaStart)
            {
                MsgMediaStart start = (MsgMediaStart) message;
                OnMiracastLiveListener listener = miracastListener;
                if (listener != null)
                {
                    List<byte[]> nals = start.dataLength > 0
                            ? Collections.singletonList(Arrays.copyOfRange(start.data, start.dataOffset, start.dataOffset + start.dataLength))
                            : Collections.<byte[]>emptyList();
                    listener.onMiracastConfig(start.width, start.height, start.frameRate, start.bitRate, nals);
                }
            } else if (message instanceof MsgMediaDataV)
            {
                OnMiracastLiveListener listener = miracastListener;
                if (listener != null && message.dataLength > 0)
                {
                    listener.onRecvMiracastData(Arrays.copyOfRange(message.data, message.dataOffset, message.dataOffset + message.dataLength));
                }
            } else if (message instanceof MsgStopMiracast)
            {
                final OnMiracastLiveListener listener = miracastListener;
                if (listener instanceof Activity)
                {
                    ((Activity) listener).finish();
                }
            } else
            {
                return false;
            }
            return true;
        }

        /// region IRemoteControl
        @Override
        public void screenshot(final OnScreenshotListener listener)
        {
            listener.onScreenshotStart();
            requestMediaProjection(new OnMediaProjectionPreparedListener()
            {
                @Override
                public void onMediaProjectionPrepared(final MediaProjection projection)
                {
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            listener.onScreenshotResult(new ScreenCapture().capture(getContext(), projection, false));
                        }
                    }.start();
                }
            });
        }

        @Override
        public void showStatusLight()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    statusLight.show();
                }
            });
        }

        @Override
        public void setCurrentLivePlayer(Activity activity)
        {
            desktopLive.setCurrentPlayer(activity);
        }

        @Override
        public boolean isDesktopLiveActivated()
        {
            return desktopLive.isActivated();
        }

        @Override
        public void setupMediaProjection(MediaProjection projection)
        {
            mediaProjection = projection;
            OnMediaProjectionPreparedListener listener = projectionListener;
            projectionListener = null;
            if (listener != null)
            {
                listener.onMediaProjectionPrepared(projection);
            }
        }

        /**
         * With no projection yet, ScreenshotActivity asks the user for one.
         */
        @Override
        public void requestMediaProjection(OnMediaProjectionPreparedListener listener)
        {
            if (mediaProjection != null)
            {
                listener.onMediaProjectionPrepared(mediaProjection);
            } else
            {
                projectionListener = listener;
                Intent intent = new Intent(getContext(), ScreenshotActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }

        @Override
        public MediaProjection getMediaProjection()
        {
            return mediaProjection;
        }

        @Override
        public String getClassName()
        {
            return WebAPI.getInstance().getClassName();
        }

        /**
         * The name of the teacher's device from the session.
         */
        @Override
        public String getTeacherName()
        {
            MsgSession current = session;
            return current != null ? current.devName : null;
        }

        @Override
        public String getUserName()
        {
            return WebAPI.getInstance().getAlias();
        }

        @Override
        public void setUserName(String nickName)
        {
            WebAPI.getInstance().setAlias(nickName).save();
        }

        /**
         * Logs in again with the changed user.
         */
        @Override
        public void notifyUserInfoChanged()
        {
            if (online)
            {
                sendMsgAsync(null, loginMessage());
            }
        }

        @Override
        public String getUserPhoto()
        {
            return WebAPI.getInstance().getPhoto();
        }

        @Override
        public void setUserPhoto(File photo)
        {
            WebAPI.getInstance().setPhoto(photo.getAbsolutePath()).save();
        }

        @Override
        public void addOnClientStateListener(OnClientStateListener listener)
        {
            if (!stateListeners.contains(listener))
            {
                stateListeners.add(listener);
            }
        }

        @Override
        public void removeOnClientStateListener(OnClientStateListener listener)
        {
            stateListeners.remove(listener);
        }

        @Override
        public void addOnClientStateListener2(OnClientStateListener listener)
        {
            addOnClientStateListener(listener);
        }

        /**
         * The teacher announces no FTP server.
         */
        @Override
        public String getRemoteDeviceFtpServer()
        {
            return null;
        }

        @Override
        public String getRemoteDeviceHttpServer()
        {
            MsgSession current = session;
            if (current == null || current.serverInfo == null)
            {
                return null;
            }
            return "http://" + serverIp + ":" + current.serverInfo.httpPort;
        }

        @Override
        public void setOnCustomDataListener(OnCustomDataListener listener)
        {
            customDataListener = listener;
        }

        @Override
        public void setOnClientEventListener(OnClientEventListener listener)
        {
            clientEventListener = listener;
        }

        @Override
        public OnClientEventListener getOnClientEventListener()
        {
            return clientEventListener;
        }

        @Override
        public void setOnMiracastLiveListener(OnMiracastLiveListener listener)
        {
            miracastListener = listener;
        }

        @Override
        public boolean sendCustomDataToTeacher(String jsonText)
        {
            if (!online)
            {
                return false;
            }
            MsgForwardToManager message = new MsgForwardToManager();
            message.from = WebAPI.getInstance().getUserID();
            message.data = jsonText;
            sendMsgAsync(null, message);
            return true;
        }

        @Override
        public ISystemControl getSystemControl()
        {
            return common.getSystemControl();
        }
        /// endregion
    }
}
