package com.rentevio.control.msg;

/*
 * "dev-info": the device information
 */
public class MsgDeviceInfo extends Msg2
{
}
