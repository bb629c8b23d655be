/*
 * Stand-in for a class of the Smack 3.x for Android that the chat was written against and that the
 * served Smack 3.2.1 lacks: a top-level element that is neither message, presence nor iq, sent and
 * parsed like a packet extension (the stream-management elements of CustomPacket).
 */
package org.jivesoftware.smack.packet;

public abstract class UnknownPacket extends Packet implements PacketExtension {
}
