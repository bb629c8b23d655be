package com.rentevio.control.msg;

/*
 * "do-schedule": the teacher starts a scheduled task
 */
public class MsgDoSchedule extends Msg2
{
}
