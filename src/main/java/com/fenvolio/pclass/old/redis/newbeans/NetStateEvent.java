/*
 * Carries a single public mutable flag, isNetworkAvailable, set by the constructor.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class NetStateEvent {
    public boolean isNetworkAvailable;

    public NetStateEvent(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
    }
}
