/*
 * Receives every inbound stanza from Smack and splits them onto two paths. Stream-management
 * packets (CustomPacket) are answered on the spot: "r" gets an ack carrying inboundCount, and
 * "enabled" resets the counters and may store a session id. Chat Message stanzas are queued in the
 * static pendingMessages and handed to a QueueDrainer thread, which passes each through deliver's
 * filters before calling the MessageHandler. A 401 auth error triggers logout and login. The
 * counter, queue and drainer are static, so all instances share them.
 */
package com.obvivan.tools.chat.messaging.listener;

import android.content.Context;
import android.util.Log;

import com.obvivan.tools.chat.account.AccountPrefs;
import com.obvivan.tools.chat.account.ContentFilter;
import com.obvivan.tools.chat.account.XmppLog;
import com.obvivan.tools.chat.messaging.packet.CustomPacket;
import com.obvivan.tools.chat.messaging.packet.ResumableXmppManager;
import com.obvivan.tools.chat.xmpp.service.XmppService;

import java.util.LinkedList;
import java.util.Queue;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 收到消息
 */
public class MessageDispatcher implements PacketListener {
	/**
	 * Reset to 0 on "enabled" and raised by one at the end of processPacket; AckSenderThread reads
	 * it as the ack's h value.
	 */
	public static int inboundCount = 0;
	Context context;
	MessageHandler messageHandler;

	public MessageDispatcher(Context context, MessageHandler messageHandler) {

		this.context = context;
		this.messageHandler = messageHandler;
	}

	class QueueDrainer extends Thread {

		/**
		 * Cleared while the queue lock is still held. processPacket offers and checks this flag
		 * under the same lock, so it either sees a drainer that will still poll its message or
		 * starts a new one.
		 */
		boolean running = true;

		@Override
		public void run() {
			super.run();
			running = true;
			Message chatMessage;

			try {
				// The lock is held for the whole drain, including the 10 ms pauses, so
				// processPacket blocks on offer until the queue is empty.
				synchronized (MessageDispatcher.pendingMessages) {
					while ((chatMessage = MessageDispatcher.pendingMessages
							.poll()) != null) {
						deliver(messageHandler, chatMessage);
						try {
							sleep(10);
						} catch (InterruptedException e) {
							Log.e("Error", e.toString());
						}
					}
					running = false;
				}
			} catch (Exception e) {
				Log.e("Error", e.toString());
				running = false;
				// After an unexpected exception a replacement drainer is started, so queued
				// messages do not wait for the next incoming stanza to restart draining.
				if (MessageDispatcher.drainer == null
						|| !MessageDispatcher.drainer.running) {
					MessageDispatcher.drainer = new QueueDrainer();
					MessageDispatcher.drainer.start();
				}
			}

			running = false;
		}
	}

	static QueueDrainer drainer;
	static final Queue<Message> pendingMessages = new LinkedList<Message>();

	/**
	 * 对消息进行预判断和过滤，回调方法里面只含有有用的消息
	 * 
	 * @param listener
	 * @param chatMessage
	 */
	public static void deliver(MessageHandler listener, Message chatMessage) {
		// 消息为空
		if (chatMessage == null) {
			return;
		}
		// 对消息进行过滤
		String filters = null;

		try {
			ContentFilter cf = new ContentFilter();
			filters = cf.filter(chatMessage.toXML());
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}

		// A non-null filter result means the content matched and the message is dropped. If the
		// filter throws, filters stays null and the message goes on.
		if (filters != null) {
			return;
		}
		// 消息为错误消息
		if (chatMessage.getType() == Message.Type.error) {
			return;
		}
		// 空消息
		if (chatMessage.getBody() == null) {
			return;
		}
		if (listener == null) {
			return;
		}
		listener.handleMessage(chatMessage);
	}

	// 收到消息回调方法
	@Override
	public void processPacket(Packet packet) {
		// Every stanza is logged in full before any branching.
		XmppLog.log("收到消息：" + packet.toXML());

		ResumableXmppManager xmppFunction = ResumableXmppManager.getInstance();
		// This check runs before the CustomPacket branch, so a stanza of any kind carrying this
		// error causes a relogin unless a login is already running. The early return means it is
		// not counted.
		if (packet.toXML().contains("<error code=\"401\" type=\"auth\">")&& !xmppFunction.isLoggingIn()) {
			ResumableXmppManager.getInstance().logout(context);
			ResumableXmppManager.getInstance().login(
					AccountPrefs.getJid(context),
					AccountPrefs.getPassword(context), context);
			return;
		}else if (packet instanceof CustomPacket) {
            CustomPacket customPacket = (CustomPacket) packet;
            String elementName = customPacket.getElementName();

            if ("r".equals(elementName)) {
                // Acks are sent only while logged in, from a separate thread. Example: after
                // "enabled", three messages arrive, inboundCount becomes 3, and the reply is <a
                // h="3"/>.
                if(!ResumableXmppManager.getInstance().isLoggedIn())return;
                // Looks like we received a 'request ack' from the server
                // We need to immediately respond with an 'ack'
				new AckSenderThread(this).start();
            } else if ("a".equals(elementName) || packet.toXML().contains("<a ")) {
                // Looks like received an 'ack' from the server; nothing to do
            } else if ("enabled".equals(elementName)) {

                // Stream Management is enabled on the server, client can start
                // sending packets
				XmppService.idleTime = 0;
				XmppService.errorCount = 0;
				// Counting restarts here, and the immediate ack with h=0 tells the server that
				// nothing has been handled yet in this stream.
				inboundCount = 0;
                final CustomPacket ack = new CustomPacket("a", "urn:xmpp:sm:3");
				ack.addAttribute("h", "0");
				ResumableXmppManager.getInstance().sendPacket(ack);
                // The 'resume' attribute tells whether the session can be resumed later
				String resume = customPacket.getAttribute("resume");

                // Only a resumable session has its id saved; both "true" and "1" count as the true
                // value.
                if ("true".equals(resume) || "1".equals(resume)) {

                    // Store the session id
                    AccountPrefs.saveSessionId(context,customPacket.getAttribute("id"));
                }
            }else if  ("resumed".equals(elementName)) {
				// Session resumed; nothing to do
			} else if ("failed".equals(elementName)) {
				if (packet.toXML().contains("<error code=\"401\" type=\"auth\">") && !xmppFunction.isLoggingIn()) {
					ResumableXmppManager.getInstance().logout(context);
					ResumableXmppManager.getInstance().login(
							AccountPrefs.getJid(context),
							AccountPrefs.getPassword(context), context);
				}
				return;
            }
            // Every stream-management packet leaves here, so none of them raises inboundCount.
            return;
        }else if (packet instanceof Message) {
			// Received a message packet.
			Message chatMessage = (Message) packet;
			synchronized (pendingMessages) {
				// Error messages are not queued, but they still count toward inboundCount below.
				if(chatMessage.getType() != Message.Type.error) {
					pendingMessages.offer(chatMessage);
				}
				// Lets spin up the Queue Drainer, if it is stopped.
				if (drainer == null || !drainer.running) {
					drainer = new QueueDrainer();
					drainer.start();
				}
			}
		}
		// Reached for queued messages, for error messages and for any other stanza that is not a
		// CustomPacket.
		inboundCount += 1;
	}

}
