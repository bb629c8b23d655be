package com.obvivan.tools.chat;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.MainActivity;
import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.messaging.packet.ResumableXmppManager;
import com.obvivan.tools.chat.xmpp.service.XmppService;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tools demo's chat against the HTTP stand-in's login and a real prosody on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Rule
    public final LocalXmppServer xmpp = new LocalXmppServer();
    private Application app;
    private SchoolServer school;

    @Before
    public void startServers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        school = SchoolServer.start(0, "unused-key");
        school.pointAt(app);
        xmpp.pointAt(app);
    }

    @After
    public void stopServers() {
        AccountPrefs.setShouldLogin(app, false);
        ResumableXmppManager.getInstance().logout(app);
        school.stop();
    }

    private ChatActivity openChat() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(IdRes.btn_chat).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static void enter(ChatActivity chat, int field, String text, int button) {
        ((EditText) chat.findViewById(field)).setText(text);
        chat.findViewById(button).performClick();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000L;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20L);
        }
    }

    private static void awaitLog(final ChatActivity chat, final String line) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) chat.findViewById(IdRes.cn_txt_content)).getText().toString().contains(line);
            }
        });
    }

    private ChatActivity logIn(String name, String password) throws Exception {
        ChatActivity chat = openChat();
        ((EditText) chat.findViewById(IdRes.cn_edit_name)).setText(name);
        enter(chat, IdRes.cn_edit_pwd, password, IdRes.cn_btn_login);
        return chat;
    }

    @Test
    public void aUserLogsInChatsWithASecondAccountAndTalksInARoom() throws Exception {
        ChatActivity chat = logIn("teacher", "123456");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.obvivan.tools.xmpp", start.getAction());
        // the system starts the service that the intent names
        Robolectric.buildService(XmppService.class, start).create();
        awaitLog(chat, "登录成功");
        assertEquals("1001", AccountPrefs.getJid(app));

        XMPPConnection friend = xmpp.login("2001");
        PacketCollector inbox = friend.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        chat.findViewById(IdRes.cn_btn_chat_friend).performClick();
        enter(chat, IdRes.cn_edit, "2001", IdRes.cn_btn_enter);
        enter(chat, IdRes.cn_edit, "hello", IdRes.cn_btn_enter);
        Message received = (Message) inbox.nextResult(10000);
        assertNotNull("the second account got nothing", received);
        assertEquals("hello", received.getBody());
        assertTrue(received.getFrom().startsWith("1001@" + LocalXmppServer.DOMAIN));
        awaitLog(chat, "发出消息：hello");

        Message reply = new Message(received.getFrom(), Message.Type.chat);
        reply.setBody("hi back");
        friend.sendPacket(reply);
        awaitLog(chat, "收到[2001](私聊消息)：hi back");

        MultiUserChat room = new MultiUserChat(friend, "room1@muc." + LocalXmppServer.DOMAIN);
        room.join("2001");
        chat.findViewById(IdRes.cn_btn_chat_group).performClick();
        enter(chat, IdRes.cn_edit, "room1", IdRes.cn_btn_enter);
        enter(chat, IdRes.cn_edit, "hello room", IdRes.cn_btn_enter);
        Message inRoom = room.nextMessage(10000);
        while (inRoom != null && !"hello room".equals(inRoom.getBody())) {
            inRoom = room.nextMessage(10000);
        }
        assertNotNull("the room got nothing", inRoom);
        assertEquals("room1@muc." + LocalXmppServer.DOMAIN + "/1001", inRoom.getFrom());
        friend.disconnect();
    }

    @Test
    public void aRoomWhoseRejoinFailsIsJoinedAgainOnALaterCheck() throws Exception {
        ChatActivity chat = logIn("teacher", "123456");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        ServiceController<XmppService> service = Robolectric.buildService(XmppService.class, shadowOf(app).getNextStartedService()).create();
        awaitLog(chat, "登录成功");
        // the test runs the service's checks itself, so the service's timer stops racing it
        service.destroy();

        XMPPConnection friend = xmpp.login("2001");
        final MultiUserChat room = new MultiUserChat(friend, "room2@muc." + LocalXmppServer.DOMAIN);
        room.join("2001");
        chat.findViewById(IdRes.cn_btn_chat_group).performClick();
        enter(chat, IdRes.cn_edit, "room2", IdRes.cn_btn_enter);
        enter(chat, IdRes.cn_edit, "hello room", IdRes.cn_btn_enter);
        awaitLog(chat, "发出消息：hello room");
        final String teacherInRoom = "room2@muc." + LocalXmppServer.DOMAIN + "/1001";
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.getOccupant(teacherInRoom) != null;
            }
        });

        // the room's owner keeps the teacher out for a while, and the teacher's client is out of
        // the room, so the service's check tries to join it again and fails
        final MultiUserChat teachersRoom = ResumableXmppManager.getInstance().joinRoom("room2", app);
        room.banUser("1001@" + LocalXmppServer.DOMAIN, "");
        // both sides have seen the ban, so its late presence can't pass for the answer to a join
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.getOccupant(teacherInRoom) == null && teachersRoom.getOccupant(teacherInRoom) == null;
            }
        });
        teachersRoom.leave();
        ResumableXmppManager.getInstance().rejoinRooms(app);
        room.revokeMembership("1001@" + LocalXmppServer.DOMAIN);

        // the service's check rejoins the rooms that are not joined
        ResumableXmppManager.getInstance().rejoinRooms(app);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.getOccupant(teacherInRoom) != null;
            }
        });
        friend.disconnect();
    }

    @Test
    public void aWrongPasswordIsReportedAndNoXmppLoginStarts() throws Exception {
        final ChatActivity chat = logIn("teacher", "wrong");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.VISIBLE, chat.findViewById(IdRes.cn_view_login).getVisibility());
    }
}
