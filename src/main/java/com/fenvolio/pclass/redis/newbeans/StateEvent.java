/*
 * Pairs a PRoomInfo with a UserInfo in public, mutable fields.
 */
package com.fenvolio.pclass.redis.newbeans;

public class StateEvent {
    public PRoomInfo stateInfo;
    public UserInfo userInfo;

    public StateEvent(PRoomInfo stateInfo, UserInfo userInfo) {
        this.stateInfo = stateInfo;
        this.userInfo = userInfo;
    }
}
