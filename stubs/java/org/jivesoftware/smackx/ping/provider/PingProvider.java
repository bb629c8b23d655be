/*
 * Stand-in for a class of the Smack 3.x for Android that the served Smack 3.2.1 lacks: parses an
 * XMPP ping (XEP-0199) request.
 */
package org.jivesoftware.smackx.ping.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class PingProvider implements IQProvider {
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        return new IQ() {
            @Override
            public String getChildElementXML() {
                return "<ping xmlns=\"urn:xmpp:ping\"/>";
            }
        };
    }
}
