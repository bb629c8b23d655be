package com.rentevio.control.msg;

/*
 * "request-desktop-live": the teacher casts a screen to this student
 */
public class MsgStartMiracast extends Msg2
{
}
