/*
 * Immutable event carrying one connect flag, fixed in the constructor and read back through
 * isConnect.
 */
package com.fenvolio.pclass.redis.newbeans;

public final class ConnectEvent {
    private final boolean isConnect;

    public ConnectEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public final boolean isConnect() {
        return isConnect;
    }
}
