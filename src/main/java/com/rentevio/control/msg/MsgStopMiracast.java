package com.rentevio.control.msg;

/*
 * "stop-desktop-live": the teacher ends the cast
 */
public class MsgStopMiracast extends Msg2
{
}
