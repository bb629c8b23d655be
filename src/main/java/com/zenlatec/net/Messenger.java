/*
 * Transport base for byte messages. Subclasses send byte ranges to one IP or to a list of IPs, and
 * deliver incoming data to the registered callback. isServer answers false unless overridden.
 */
package com.zenlatec.net;

import java.util.List;

public abstract class Messenger {
    private ReceiveCallback listener;

    public void setListener(ReceiveCallback listener) {
        this.listener = listener;
    }

    public ReceiveCallback getListener() {
        return listener;
    }

    public abstract int send(byte[] data, int offset, int len, String ip);

    public abstract void sendRouted(byte[] data, int offset, int len, List<String> ips
            , List<String> rerryList);

    public boolean isServer() {
        return false;
    }
}
