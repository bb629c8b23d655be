package com.obvivan.tools.chat.account;

/**
 * Tells received messages that are no chat content apart: message carbons (copies of what the
 * account's other resources sent or received) and delivery receipts.
 */
public class ContentFilter {
    /**
     * The kind of message when it is no chat content, else null.
     */
    public String filter(String xml) {
        if (xml.contains("urn:xmpp:carbons:2")) {
            return "carbon";
        }
        if (xml.contains("urn:xmpp:receipts\" id=") || xml.contains("<received xmlns=\"urn:xmpp:receipts\"")) {
            return "receipt";
        }
        return null;
    }
}
