/*
 * Stand-in for a class of the Smack 3.x for Android that the served Smack 3.2.1 lacks: one per
 * connection; with auto receipts on, it answers every received message that asks for a delivery
 * receipt (XEP-0184) with the receipt.
 */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import java.util.Map;
import java.util.WeakHashMap;

public class DeliveryReceiptManager implements PacketListener {
    private static final Map<Connection, DeliveryReceiptManager> instances = new WeakHashMap<Connection, DeliveryReceiptManager>();

    private final Connection connection;
    private volatile boolean autoReceipts;

    private DeliveryReceiptManager(Connection connection) {
        this.connection = connection;
        connection.addPacketListener(this, new PacketExtensionFilter("request", DeliveryReceipt.NAMESPACE));
    }

    public static synchronized DeliveryReceiptManager getInstanceFor(Connection connection) {
        DeliveryReceiptManager manager = instances.get(connection);
        if (manager == null) {
            manager = new DeliveryReceiptManager(connection);
            instances.put(connection, manager);
        }
        return manager;
    }

    public void enableAutoReceipts() {
        autoReceipts = true;
    }

    public void processPacket(Packet packet) {
        if (autoReceipts && packet instanceof Message && packet.getFrom() != null) {
            Message receipt = new Message(packet.getFrom(), ((Message) packet).getType());
            receipt.addExtension(new DeliveryReceipt(packet.getPacketID()));
            connection.sendPacket(receipt);
        }
    }
}
