package com.rentevio.smartclass.msg;

import com.zenlatec.net.message.Message2;

/**
 * The teacher opens (action 1) or closes (action 0) the broadcast of the teacher's desktop. The
 * student probes the candidate hosts on port, or plays from host directly when hosts is null.
 */
public class MsgHDDesktopLive extends Message2
{
	public int action;
	public String[] hosts;
	public String host;
	public int port;
}
