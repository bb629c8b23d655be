package com.rentevio.control.msg;

/*
 * "query-dev-info": the server asks for the device information
 */
public class MsgQueryDeviceInfo extends Msg2
{
}
