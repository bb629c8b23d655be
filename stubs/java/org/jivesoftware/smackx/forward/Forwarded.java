/*
 * Stand-in for a class of the Smack 3.x for Android that the served Smack 3.2.1 lacks: a forwarded
 * stanza (XEP-0297), with its delay stamp, as carbon copies carry it.
 */
package org.jivesoftware.smackx.forward;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.packet.DelayInfo;
import org.jivesoftware.smackx.provider.DelayInfoProvider;
import org.xmlpull.v1.XmlPullParser;

public class Forwarded implements PacketExtension {
    public static final String NAMESPACE = "urn:xmpp:forward:0";

    private final DelayInfo delay;
    private final Packet forwardedPacket;

    public Forwarded(DelayInfo delay, Packet forwardedPacket) {
        this.delay = delay;
        this.forwardedPacket = forwardedPacket;
    }

    public String getElementName() {
        return "forwarded";
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public String toXML() {
        return "<forwarded xmlns=\"" + NAMESPACE + "\">" + (delay != null ? delay.toXML() : "")
                + (forwardedPacket != null ? forwardedPacket.toXML() : "") + "</forwarded>";
    }

    public DelayInfo getDelayInfo() {
        return delay;
    }

    public Packet getForwardedPacket() {
        return forwardedPacket;
    }

    public static class Provider implements PacketExtensionProvider {
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            DelayInfo delay = null;
            Packet packet = null;
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    if ("delay".equals(parser.getName())) {
                        delay = (DelayInfo) new DelayInfoProvider().parseExtension(parser);
                    } else if ("message".equals(parser.getName())) {
                        packet = PacketParserUtils.parseMessage(parser);
                    }
                } else if (event == XmlPullParser.END_TAG && "forwarded".equals(parser.getName())) {
                    return new Forwarded(delay, packet);
                }
            }
        }
    }
}
