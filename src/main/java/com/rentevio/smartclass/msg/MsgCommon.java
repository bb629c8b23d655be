package com.rentevio.smartclass.msg;

import com.zenlatec.net.message.Message2;

/**
 * A teacher command: 0 disconnect, -1 disconnect because the account joined twice, 1 shut down,
 * 2 reboot.
 */
public class MsgCommon extends Message2
{
	public int action;
}
