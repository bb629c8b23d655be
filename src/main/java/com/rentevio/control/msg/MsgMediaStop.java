package com.rentevio.control.msg;

/*
 * "media-stop": the media stream ended
 */
public class MsgMediaStop extends Msg2
{
}
