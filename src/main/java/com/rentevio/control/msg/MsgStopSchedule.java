package com.rentevio.control.msg;

/*
 * "stop-schedule": the teacher stops a scheduled task
 */
public class MsgStopSchedule extends Msg2
{
}
