/*
 * Pairs a room state object with a user in two public, mutable fields.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class StateEvent {

    public PRoomInfo stateInfo;
    public UserInfo userInfo;

    public  StateEvent(PRoomInfo status,UserInfo userInfo)
    {
        this.stateInfo=status;
        this.userInfo=userInfo;
    }

}
