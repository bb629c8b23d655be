package com.rentevio.smartclass.msg;

import com.zenlatec.net.message.Message2;

/**
 * A screenshot sent to the student; the JPEG bytes are the message body.
 */
public class MsgResponseScreenshot extends Message2
{
}
