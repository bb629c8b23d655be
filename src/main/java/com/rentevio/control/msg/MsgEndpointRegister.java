package com.rentevio.control.msg;

/*
 * "register": an endpoint announces itself to the server
 */
public class MsgEndpointRegister extends Msg2
{
}
