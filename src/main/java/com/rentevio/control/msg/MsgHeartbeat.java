package com.rentevio.control.msg;

/*
 * "heartbeat": the server checks that the student is alive; the student answers with the same message
 */
public class MsgHeartbeat extends Msg2
{
}
