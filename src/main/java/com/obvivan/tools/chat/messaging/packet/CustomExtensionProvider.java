/*
 * Parses an element into a CustomPacket whose element name and namespace are fixed when the
 * provider is built, so each instance yields packets of a single element type.
 */
package com.obvivan.tools.chat.messaging.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

final class CustomExtensionProvider implements PacketExtensionProvider {

    final String elementName;
    final String namespace;

    CustomExtensionProvider(String elementName, String namespace) {
        this.elementName = elementName;
        this.namespace = namespace;
    }

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

        // Only the current element's attributes are copied, in document order; child content is
        // not read and the parser is not advanced.
        final CustomPacket packet = new CustomPacket(elementName, namespace);
        int size = parser.getAttributeCount();
        for (int i=0;i<size;i++) {
            packet.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        }

        return packet;
    }
}
