package com.rentevio.student;

import com.zenlatec.net.message.Message2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Test helper: the teacher's end of the LAN link on 127.0.0.1:Config.SC_SERVER_PORT, framing the
 * protocol's own messages as TcpClient does (a little-endian length, 0 for a heartbeat).
 */
final class TeacherPeer implements AutoCloseable {
    final ServerSocket server;
    Socket socket;
    int heartbeats;

    TeacherPeer() throws IOException {
        server = new ServerSocket(Config.SC_SERVER_PORT, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
    }

    TeacherPeer accept() throws IOException {
        socket = server.accept();
        socket.setSoTimeout(10000);
        return this;
    }

    /** The next message, counting the heartbeats before it. */
    Message2 read() throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        while (true) {
            byte[] length = new byte[4];
            in.readFully(length);
            int size = ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (size == 0) {
                heartbeats++;
                continue;
            }
            byte[] body = new byte[size];
            in.readFully(body);
            return Message2.fromBytes(body, 0, size);
        }
    }

    void send(Message2 message) throws IOException {
        byte[] data = message.toBytes();
        OutputStream out = socket.getOutputStream();
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length).array());
        out.write(data);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
        server.close();
    }
}
