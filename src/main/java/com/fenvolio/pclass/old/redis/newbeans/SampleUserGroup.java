/*
 * Groups SampleUser objects. The constructor and setter keep the given list reference, so later
 * changes to that list show here.
 */
package com.fenvolio.pclass.old.redis.newbeans;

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
