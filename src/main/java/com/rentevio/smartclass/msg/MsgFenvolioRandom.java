package com.rentevio.smartclass.msg;

import com.zenlatec.net.message.Message2;

/**
 * Random pick: action 2 names the drawn student (uid, name, photo); any other action hides it.
 */
public class MsgFenvolioRandom extends Message2
{
	public int action;
	public String uid;
	public String name;
	public String photo;
}
