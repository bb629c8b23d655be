/*
 * Immutable event carrying one boolean connection flag, set by the constructor and read through
 * isConnect.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public final class ZrtConnectEvent {

    private final boolean isConnect;

    public ZrtConnectEvent(boolean isConnect) {
        super();
        this.isConnect = isConnect;
    }

    public final boolean isConnect() {
        return isConnect;
    }

}
