package com.rentevio.smartclass.msg;

import com.zenlatec.net.message.Message2;

/**
 * Race to answer: the teacher starts (action 1) or stops (action 0) the race of sessionId; a
 * student answers with the session id and the student's id, name and photo.
 */
public class MsgFenvolioRace extends Message2
{
	public int action;
	public long sessionId;
	public String uid;
	public String name;
	public String photo;

	public MsgFenvolioRace(long sessionId, String uid, String name, String photo)
	{
		this.sessionId = sessionId;
		this.uid = uid;
		this.name = name;
		this.photo = photo;
	}
}
