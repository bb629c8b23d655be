/*
 * Pairs a message with its command name so Gson writes both as one JSON object.
 */
package com.rentevio.control.msg;

import com.zenlatec.net.message.Message2;

/*
 * 消息外层包裹，用来包裹消息内容到底层二进制文件
 */
public class MsgWrapper extends Message2
{
	/* 消息指令名字 */
	private String cmd;
	/* 消息内容 */
	private Msg2 msg;

	MsgWrapper(Msg2 msg)
	{
		this.cmd = msg.getCmd();
		this.msg = msg;
	}
	
	public Msg2 getMsg()
	{
		return msg;
	}
}
