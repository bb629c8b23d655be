/*
 * Wraps a single OnlineClassBean as the data payload of a SuperBean subclass, with a plain getter
 * and setter.
 */
package com.fenvolio.pclass.old.http.bean;

import com.fenvolio.pclass.old.db.bean.OnlineClassBean;

public class ClassStudentsBean extends SuperBean {

    OnlineClassBean data;

    public OnlineClassBean getData() {
        return data;
    }

    public void setData(OnlineClassBean data) {
        this.data = data;
    }
}
