package com.rentevio.control.msg;

/*
 * "video-data": one H.264 sample of the video stream, as the body
 */
public class MsgMediaDataV extends Msg2
{
}
