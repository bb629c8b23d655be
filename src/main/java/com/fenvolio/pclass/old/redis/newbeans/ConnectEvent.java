/*
 * Immutable event holding one connected-or-not flag, readable only through isConnect.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public final class ConnectEvent {

    private final boolean isConnect;

    public ConnectEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }


    public final boolean isConnect() {
        return this.isConnect;
    }
}
