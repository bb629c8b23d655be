package com.rentevio.ik.msg;

import com.zenlatec.net.message.Message2;

/**
 * One H.264 sample of a live desktop stream, as the message body.
 */
public class MsgLiveData extends Message2
{
	public boolean keyFrame;
}
