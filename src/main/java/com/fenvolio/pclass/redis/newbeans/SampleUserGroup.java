/*
 * Wraps a list of SampleUser records in one Serializable object. The constructor keeps the
 * caller's list itself, so later changes to that list show here.
 */
package com.fenvolio.pclass.redis.newbeans;

import java.io.Serializable;
import java.util.List;

public class SampleUserGroup implements Serializable {
    List<SampleUser> userList;


    public SampleUserGroup(List<SampleUser> userList) {
        this.userList = userList;
    }

    public List<SampleUser> getUserList() {
        return userList;
    }

    public void setUserList(List<SampleUser> userList) {
        this.userList = userList;
    }
}
