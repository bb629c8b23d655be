/*
 * Carries a network-availability flag as a public field set by the constructor.
 */
package com.fenvolio.pclass.redis.newbeans;

public class NetStateEvent {

    public NetStateEvent(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
    }

    public boolean isNetworkAvailable;
}
