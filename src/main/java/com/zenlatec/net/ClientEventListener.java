/*
 * Callbacks for a connection to a server, identified by its IP, and for initialisation failure.
 */
package com.zenlatec.net;

public interface ClientEventListener {
    void onClientConnected(String serverIp);
    void onClientConnectFail(String serverIp);
    void onClientDisconnected(String serverIp, int errorCode);
    void onInitError();
}
