package com.rentevio.control.msg;

/*
 * "forward-data-to-manager": custom data between the student and the teacher
 */
public class MsgForwardToManager extends Msg2
{
	public String from;
	public String data;
}
