package com.rentevio.smartclass.msg;

import com.zenlatec.net.message.Message2;

/**
 * The teacher's UDP announcement of its class on the LAN.
 */
public class MsgHDServerInfo extends Message2
{
	public String classId;
	public String className;
	public String teacherName;

	@Override
	public String toString()
	{
		return String.format("classId = %s, className = %s, teacherName = %s", classId, className, teacherName);
	}
}
