package com.rentevio.ik.msg;

import com.zenlatec.net.message.Message2;

/**
 * First message of a live desktop stream: the H.264 video format that the data messages carry.
 */
public class MsgLiveOpen extends Message2
{
	public int width;
	public int height;
	public int frameRate;
	public int bitrate;
}
