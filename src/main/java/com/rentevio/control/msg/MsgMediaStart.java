package com.rentevio.control.msg;

/*
 * "media-start": format of the video stream that follows; the codec config (SPS and PPS) is the body
 */
public class MsgMediaStart extends Msg2
{
	public int width;
	public int height;
	public int frameRate;
	public int bitRate;
}
