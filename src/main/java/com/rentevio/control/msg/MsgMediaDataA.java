package com.rentevio.control.msg;

/*
 * "audio-data": one sample of the audio stream, as the body
 */
public class MsgMediaDataA extends Msg2
{
}
