package com.rentevio.student;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import app.screen.ScreenShareManager;

import com.rentevio.control.msg.MsgEndpointLogin;
import com.rentevio.control.msg.MsgHeartbeat;
import com.rentevio.control.msg.MsgSession;
import com.rentevio.smartclass.msg.MsgCommon;
import com.rentevio.smartclass.msg.MsgHDDesktopLive;
import com.rentevio.smartclass.msg.MsgHDServerInfo;
import com.rentevio.smartclass.msg.MsgResponseScreenshot;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student's link to a teacher that the test plays on loopback with the protocol's own
 * messages.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlServiceTest {
    private Application app;
    private ServiceController<RemoteControlService> service;

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Config keeps the first Application it is given; each test has its own.
        Field field = Config.class.getDeclaredField("sApplication");
        field.setAccessible(true);
        field.set(null, null);
        service = Robolectric.buildService(RemoteControlService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RemoteControlService.class), service.get().onBind(null));
    }

    @After
    public void stopService() {
        Config.unbindRemoteService();
        service.destroy();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000L;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20L);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent awaitStarted(final Class<? extends Activity> type) throws Exception {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (found[0] == null && type.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private IRemoteControl bind() throws Exception {
        Config.init(app, "Student");
        Config.checkRemoteService();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Config.getRemoteControl() != null;
            }
        });
        return Config.getRemoteControl();
    }

    /** Reports what the app hears of the student's connection. */
    static final class Events implements ScreenShareManager.StudentEventListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onScreenBroadcastOpened() {
            heard.add("opened");
        }

        @Override
        public void onScreenBroadcastClosed() {
            heard.add("closed");
        }

        @Override
        public void onStudentConnect() {
            heard.add("connected");
        }

        @Override
        public void onStudentDisconnect() {
            heard.add("disconnected");
        }

        @Override
        public void onCall() {
            heard.add("call");
        }

        Callable<Boolean> has(final String event) {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return heard.contains(event);
                }
            };
        }
    }

    @Test
    public void studentFindsItsTeacherLogsInAndOpensTheBroadcastItAsksFor() throws Exception {
        Events events = new Events();
        ScreenShareManager.instance.setStudentEventListener2(events);
        joinRoomOneOnLoopbackWifi();

        try (TeacherPeer teacher = new TeacherPeer(); DatagramSocket udp = new DatagramSocket()) {
            MsgHDServerInfo info = new MsgHDServerInfo();
            info.classId = "room-1";
            info.className = "Class 1";
            info.teacherName = "Mr Li";
            byte[] announcement = info.toBytes();
            udp.send(new DatagramPacket(announcement, announcement.length, InetAddress.getByName("127.0.0.1"), Config.SC_QUERY_PORT));
            teacher.accept();

            MsgEndpointLogin login = (MsgEndpointLogin) teacher.read();
            assertEquals("s1", login.uid);
            assertEquals("Ann", login.name);
            assertEquals("room-1", login.classId);
            assertEquals(Config.getUUID(), login.devId);

            MsgSession session = new MsgSession();
            session.devName = "Teacher PC";
            session.serverInfo = new MsgSession.ServerInfo();
            session.serverInfo.httpPort = 8080;
            teacher.send(session);
            await(events.has("connected"));
            IRemoteControl remote = Config.getRemoteControl();
            assertTrue(remote.isOnline());
            assertEquals("http://127.0.0.1:8080", remote.getRemoteDeviceHttpServer());

            Thread.sleep(600L);
            teacher.send(new MsgHeartbeat());
            assertTrue(teacher.read() instanceof MsgHeartbeat);
            assertTrue("the link sends its own heartbeats", teacher.heartbeats > 0);

            MsgHDDesktopLive open = new MsgHDDesktopLive();
            open.action = 1;
            open.host = "127.0.0.1";
            open.port = 39200;
            teacher.send(open);
            await(events.has("opened"));
            assertNotNull(awaitStarted(PlayerActivity.class));
            assertTrue(remote.isDesktopLiveActivated());
            WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());

            MsgHDDesktopLive close = new MsgHDDesktopLive();
            teacher.send(close);
            await(events.has("closed"));
            assertFalse(remote.isDesktopLiveActivated());
            assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());

            MsgResponseScreenshot screenshot = new MsgResponseScreenshot();
            screenshot.setData(new byte[]{1, 2, 3});
            teacher.send(screenshot);
            final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return pictures.listFiles() != null && pictures.listFiles().length == 1;
                }
            });
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(pictures.listFiles()[0].toPath()));

            // the account joined from another device too: the teacher sends this one away
            MsgCommon leave = new MsgCommon();
            leave.action = -1;
            teacher.send(leave);
            await(events.has("disconnected"));
            assertFalse(remote.isOnline());
            assertEquals("发现多台设备用此账号加入屏幕共享", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aRefusedConnectionOffersToReconnectFromToastDialog() throws Exception {
        IRemoteControl remote = bind();
        remote.connect("127.0.0.1");
        Intent intent = awaitStarted(ToastDialog.class);
        assertEquals("127.0.0.1", intent.getStringExtra(ToastDialog.ARG_SERVER_IP));
        assertEquals(app.getString(R.string.toast_connect_fail), intent.getStringExtra(ToastDialog.ARG_CONTENT));

        ActivityController<ToastDialog> controller = Robolectric.buildActivity(ToastDialog.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        try (TeacherPeer teacher = new TeacherPeer()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(teacher.accept().read() instanceof MsgEndpointLogin);
            assertTrue(controller.get().isFinishing());
            remote.disconnect();
        }
    }

    @Test
    public void aStrayShortDatagramDoesNotStopTheStudentFindingItsTeacher() throws Exception {
        joinRoomOneOnLoopbackWifi();
        try (TeacherPeer teacher = new TeacherPeer(); DatagramSocket udp = new DatagramSocket()) {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            udp.send(new DatagramPacket(new byte[]{1, 2}, 2, loopback, Config.SC_QUERY_PORT));
            MsgHDServerInfo info = new MsgHDServerInfo();
            info.classId = "room-1";
            byte[] announcement = info.toBytes();
            udp.send(new DatagramPacket(announcement, announcement.length, loopback, Config.SC_QUERY_PORT));
            assertTrue(teacher.accept().read() instanceof MsgEndpointLogin);
        }
    }

    @Test
    public void aStorageDenialForGoodClosesThePermissionPageInsteadOfReopeningIt() throws Exception {
        ActivityController<ExternalRequestPermissions> page =
                Robolectric.buildActivity(ExternalRequestPermissions.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(page.get()).getLastRequestedPermission();
        // the system no longer shows the dialog, so it answers with a denial at once
        page.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse("the page opened itself again", started.getComponent() != null
                    && ExternalRequestPermissions.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    /** Ann joins room-1 and Wi-Fi comes up on loopback; returns once the student listens for teachers. */
    private void joinRoomOneOnLoopbackWifi() throws Exception {
        ScreenShareManager.instance.joinScreenShare2(app, "room-1",
                "{\"stuId\":\"s1\",\"stuName\":\"Ann\",\"stuPhoto\":\"ann.png\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // Wi-Fi comes up on loopback, so the service learns its address and listens for teachers
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        long deadline = System.currentTimeMillis() + 10000L;
        while (true) {
            // the student listens once its port is taken
            try (DatagramSocket probe = new DatagramSocket(Config.SC_QUERY_PORT)) {
                assertTrue("the student never listened", System.currentTimeMillis() < deadline);
            } catch (BindException e) {
                break;
            }
            Thread.sleep(100L);
        }
    }

    /** The next screen-capture request, passing over the starts of the runtime's own screens. */
    private static Intent nextCaptureRequest(ShadowActivity shadow) {
        for (ShadowActivity.IntentForResult request; (request = shadow.getNextStartedActivityForResult()) != null; ) {
            if (!request.intent.getComponent().getClassName().startsWith("com.rentevio.")) {
                return request.intent;
            }
        }
        return null;
    }

    @Test
    public void aScreenshotAsksForScreenCaptureAgainAfterARefusalAndGivesUpAfterThree() throws Exception {
        bind();
        DesktopLiveActivity live = Robolectric.buildActivity(DesktopLiveActivity.class).setup().get();
        live.findViewById(R.id.save).performClick();
        assertFalse("saving waits for the screenshot", live.findViewById(R.id.save).isEnabled());

        Intent intent = awaitStarted(ScreenshotActivity.class);
        ScreenshotActivity screenshot = Robolectric.buildActivity(ScreenshotActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(screenshot);
        for (int refusal = 1; refusal <= 3; refusal++) {
            Intent request = nextCaptureRequest(shadow);
            assertNotNull("capture asked for, try " + refusal, request);
            assertFalse(screenshot.isFinishing());
            shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        }
        assertTrue(screenshot.isFinishing());
        assertEquals(null, nextCaptureRequest(shadow));
    }
}
