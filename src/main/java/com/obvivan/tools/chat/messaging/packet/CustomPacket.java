/*
 * Minimal self-closing XML stanza made of an element name, a namespace and string attributes,
 * serialized by toXML. It is sent as acks and ack requests, and it is also built by the provider
 * from incoming server elements.
 */
package com.obvivan.tools.chat.messaging.packet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.UnknownPacket;
import org.jivesoftware.smack.util.StringUtils;

public class CustomPacket extends UnknownPacket {

    private String elementName;
    private String namespace;
    Map<String,String> attributes;

    public CustomPacket(String elementName, String namespace) {
        this.elementName = elementName;
        this.namespace = namespace;
        // Starts on the shared immutable empty map. addAttribute swaps in a HashMap on the first
        // put, because the empty map rejects writes.
        this.attributes = Collections.emptyMap();
    }


    public void addAttribute(String key, String value) {

        if(attributes == Collections.EMPTY_MAP ) {
            attributes = new HashMap<String,String>();
        }
        attributes.put(key,value);
    }

    public String getAttribute(String key) {
        // Returns null for a key that was never added.
        return attributes.get(key);
    }


    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName());


        if (getNamespace() != null) {
            buf.append(" xmlns=\"").append(getNamespace()).append("\"");
        }

        // Add the attributes to the packet.
        for (String name : attributes.keySet()) {
            // Values are XML-escaped but names are written as given, in HashMap order. Example:
            // element "a", namespace "urn:xmpp:sm:3" and h=5 give <a xmlns="urn:xmpp:sm:3"
            // h="5"/>.
            buf.append(" ").append(name).append("=\"").append(StringUtils.escapeForXML(attributes.get(name))).append(
                    "\"");
        }
        buf.append("/>");


        return buf.toString();

    }


}
