/*
 * Stand-in for a class of the Smack 3.x for Android that the served Smack 3.2.1 lacks: parses an
 * entity capabilities element (XEP-0115) into its hash, node and ver values.
 */
package org.jivesoftware.smackx.entitycaps.provider;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class CapsExtensionProvider implements PacketExtensionProvider {
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        DefaultPacketExtension caps = new DefaultPacketExtension(parser.getName(), parser.getNamespace());
        for (String name : new String[]{"hash", "node", "ver"}) {
            String value = parser.getAttributeValue("", name);
            if (value != null) {
                caps.setValue(name, value);
            }
        }
        return caps;
    }
}
