package com.rentevio.control.msg;

/*
 * "endpoint-login": the student logs in with its device id and user; the server answers with MsgSession
 */
public class MsgEndpointLogin extends Msg2
{
	public String devId;
	public String uid;
	public String name;
	public String photo;
	public String classId;
}
