package com.rentevio.control.msg;

/*
 * "stop-notice": the teacher closes a notice
 */
public class MsgStopNotice extends Msg2
{
}
