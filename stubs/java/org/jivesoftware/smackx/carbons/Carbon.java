/*
 * Stand-in for a class of the Smack 3.x for Android that the served Smack 3.2.1 lacks: a message
 * carbon (XEP-0280), the copy of a message that another resource of the account sent or received.
 */
package org.jivesoftware.smackx.carbons;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.forward.Forwarded;
import org.xmlpull.v1.XmlPullParser;

public class Carbon implements PacketExtension {
    public static final String NAMESPACE = "urn:xmpp:carbons:2";

    public enum Direction {
        received, sent
    }

    private final Direction direction;
    private final Forwarded forwarded;

    public Carbon(Direction direction, Forwarded forwarded) {
        this.direction = direction;
        this.forwarded = forwarded;
    }

    public Direction getDirection() {
        return direction;
    }

    public Forwarded getForwarded() {
        return forwarded;
    }

    public String getElementName() {
        return direction.name();
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public String toXML() {
        return "<" + getElementName() + " xmlns=\"" + NAMESPACE + "\">" + (forwarded != null ? forwarded.toXML() : "")
                + "</" + getElementName() + ">";
    }

    public static class Provider implements PacketExtensionProvider {
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            Direction direction = Direction.valueOf(parser.getName());
            Forwarded forwarded = null;
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG && "forwarded".equals(parser.getName())) {
                    forwarded = (Forwarded) new Forwarded.Provider().parseExtension(parser);
                } else if (event == XmlPullParser.END_TAG && direction.name().equals(parser.getName())) {
                    return new Carbon(direction, forwarded);
                }
            }
        }
    }
}
