package com.zenlatec.net;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.Selector;

/**
 * Closes NIO selectors and channels, ignoring null and errors.
 */
final class SocketUtils {
    private SocketUtils() {
    }

    static void closeSelector(Selector selector) {
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static void closeChannel(SelectableChannel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
