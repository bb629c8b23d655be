/*
 * Drives the screen broadcast sent by the host. On a start command it launches the player activity
 * and a player overlay window for the given host and port, hides the system bars and notifies the
 * client event listener. A stop command or going offline reverses all of this. When the command
 * lists several hosts, a ServerTest probes them and the first server that responds is used.
 * Screenshot responses are saved as JPEG files in the public Pictures folder. The fields are
 * changed on the UI thread through runOnUiThread.
 */
package com.rentevio.student.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.rentevio.smartclass.msg.MsgHDDesktopLive;
import com.rentevio.smartclass.msg.MsgResponseScreenshot;
import com.rentevio.student.CDevice;
import com.rentevio.student.Config;
import com.rentevio.student.IRemoteControl;
import com.rentevio.student.OnClientEventListener;
import com.rentevio.student.PlayerActivity;
import com.rentevio.student.PlayerWindow;
import com.rentevio.student.R;
import com.rentevio.student.utils.FileUtil;
import com.rentevio.student.utils.ServerTest;
import com.zenlatec.net.MessageHost;
import com.zenlatec.net.message.Message2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DesktopLiveEventHandler implements IEventHandler {

    /**
     * Hyphens separate the time fields so the result holds no colons and can be used in a file
     * name. Locale.US keeps the digits ASCII on every device locale.
     */
    private static final SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US);

    /**
     * 在文件名称中添加时间
     *
     * @param name 文件名称，如果传入 null，则返回纯时间字符串
     * @return 返回一个包含当前时间的文件名
     */
    private static String addDateTime(String name) {
        if (name != null) {
            return name + datetimeFormat.format(Calendar.getInstance().getTime());
        } else {
            return datetimeFormat.format(Calendar.getInstance().getTime());
        }
    }

    /**
     * Set by openRemoteDisplay and cleared by closeRemoteDisplay. setCurrentPlayer also uses it to
     * decide whether a new player activity is kept or finished.
     */
    private boolean activated = false;
    /**
     * Weak so this handler does not keep a destroyed player activity alive.
     */
    private WeakReference<Activity> wPlayer;
    private PlayerWindow playerWindow;
    /**
     * Set by online and cleared by offline. A server the probe finds after going offline is then
     * ignored.
     */
    private boolean online;

    private void closeCurrentPlayer() {
        if (wPlayer != null) {
            Activity activity = wPlayer.get();
            if (activity != null) {
                activity.finish();
            }
            wPlayer = null;
        }
    }

    /**
     * Returns early when nothing is open, so offline or a repeated stop is harmless. The flag is
     * cleared before anything else, so a player that registers afterwards is finished by
     * setCurrentPlayer. The system-bar requests undo the ones made on open.
     */
    private void closeRemoteDisplay(Context context) {
        if (!activated) {
            return;
        }
        Log.d("Live", "---关闭屏幕广播");

        activated = false;
        closeCurrentPlayer();

        if (UsePlayerWindow) {
            if (playerWindow != null) {
                playerWindow.dismiss();
                playerWindow = null;
            }
            CDevice.SystemActionProxy.requestNavigationBar(true, true, true);
            CDevice.SystemActionProxy.requestStatusBar(true);
        }

        IRemoteControl remote = Config.getRemoteControl();
        OnClientEventListener listener = null;
        if (remote != null) {
            listener = remote.getOnClientEventListener();
        }

        if (listener != null) {
            listener.onScreenBroadcastClosed();
        }
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * The probe callback may arrive off the UI thread. This hops to the UI thread and checks
     * online at that moment, not when the server was found.
     */
    private void openRemoteDisplay(MessageHost messageHost, final String host, final int port) {
        final Context context = messageHost.getContext();
        messageHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    openRemoteDisplay(context, host, port);
                }
            }
        });
    }

    @Override
    public void offline(Context context) {
        closeRemoteDisplay(context);
        online = false;
    }

    @Override
    public boolean onHandleMessage(final MessageHost messageHost, String source, Message2 message) {

        if (message instanceof MsgHDDesktopLive) {
            final MsgHDDesktopLive params = (MsgHDDesktopLive) message;
            // Action 1 starts and 0 stops; other action values are claimed but ignored.
            messageHost.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final int action = params.action;
                    switch (action) {
                        case 1:
                            // With a host list, the servers are probed and the first responder is
                            // used (logged as V2.1). Otherwise the single host is opened directly
                            // (logged as V2.0).
                            if (params.hosts != null) {
                                Log.e("开始屏幕广播", "---V2.1---");
                                final ServerTest test = new ServerTest(params.hosts, params.port);
                                test.setOnFindServerListener(new ServerTest.OnFindServerListener() {
                                    @Override
                                    public void onFindServer(ServerTest.ServerInfo serverInfo) {
                                        // Stops the probe and drops the listener on the first
                                        // match, so later responders do not open the display
                                        // again.
                                        test.forceStop(false);
                                        test.setOnFindServerListener(null);
                                        openRemoteDisplay(messageHost, serverInfo.ip, serverInfo.port);
                                    }
                                });
                                test.start();
                            } else {
                                Log.e("开始屏幕广播", "---V2.0---" + params.host);
                                openRemoteDisplay(messageHost.getContext(), params.host, params.port);
                            }
                            break;

                        case 0:
                            closeRemoteDisplay(messageHost.getContext());
                            break;
                    }
                }
            });
            return true;
        } else if (message instanceof MsgResponseScreenshot) {
            final MsgResponseScreenshot screenshot = (MsgResponseScreenshot) message;
            // Responses with no data are still claimed, but nothing is written. The file is named
            // by the pattern alone, as in "yyyy-MM-dd HH-mm-ss.jpg", with no prefix.
            if (screenshot.dataLength > 0) {
                final Context context = messageHost.getContext();
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                final File dstFile = new File(dir, addDateTime(null) + ".jpg");
                messageHost.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast reports success or failure from bytes2File's return value.
                        if (FileUtil.bytes2File(dstFile, screenshot.data)) {
                            Toast.makeText(context, R.string.drawing_screenshot_successful, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.drawing_screenshot_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    @Override
    public void online(Context context) {
        online = true;
    }

    /**
     * A player that is already finishing is ignored. If no broadcast is active, for example when
     * it was closed before the activity started, the player is finished at once so it does not
     * stay open.
     */
    public void setCurrentPlayer(Activity player) {
        if (player.isFinishing()) {
            return;
        }

        if (activated) {
            wPlayer = new WeakReference<>(player);
        } else {
            player.finish();
        }
    }

    private void openRemoteDisplay(Context context, String host, int port) {
        Log.d("Live", "开启屏幕广播---");
        final Intent intent = new Intent(context, PlayerActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context. SINGLE_TOP reuses
        // a player already at the top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

        if (UsePlayerWindow) {
            // The window is created once per broadcast. A second start while it is open keeps the
            // existing window and its original host and port.
            if (playerWindow == null) {
                playerWindow = new PlayerWindow(context);
                playerWindow.show(host, port);
            }
        }

        activated = true;

        if (UsePlayerWindow) {
            // Hides the status bar and changes the navigation bar while the broadcast plays;
            // closeRemoteDisplay restores both.
            CDevice.SystemActionProxy.requestNavigationBar(true, false, false);
            CDevice.SystemActionProxy.requestStatusBar(false);
        }

        IRemoteControl remote = Config.getRemoteControl();
        OnClientEventListener listener = null;
        if (remote != null) {
            listener = remote.getOnClientEventListener();
        }
        if (listener != null) {
            listener.onScreenBroadcastOpened();
        }
    }

    /**
     * Constant switch for the overlay window and the system-bar changes, read in both open and
     * close.
     */
    private static final boolean UsePlayerWindow = true;
}
