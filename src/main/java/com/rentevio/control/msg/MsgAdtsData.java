package com.rentevio.control.msg;

/*
 * "audio-frame-data": one ADTS audio frame, as the body
 */
public class MsgAdtsData extends Msg2
{
}
