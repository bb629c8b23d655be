/*
 * Contract for a network message listener that also follows the client's connection state. online
 * sets up resources, offline releases them, and onHandleMessage returns true when it has consumed
 * a message.
 */
package com.rentevio.student.event;

import android.content.Context;

import com.zenlatec.net.MessageHost;
import com.zenlatec.net.NetworkService;
import com.zenlatec.net.message.Message2;

public interface IEventHandler extends NetworkService.MessageListener2 {

	// 通常这里是用来取消注册广播，移除视图之类
	// 与 online(Context) 成对出现
	void offline(Context context);

	@Override
	boolean onHandleMessage(MessageHost messageHost, String source, Message2 message);

	void online(Context context);
}
