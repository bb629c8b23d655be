package com.rentevio.control.msg;

/*
 * "thumbnail": a thumbnail of the screen, as the body
 */
public class MsgThumbnail extends Msg2
{
}
