/*
 * Wraps one OnlineClassBean as the data payload of a SuperBean response, with a plain getter and
 * setter.
 */
package com.fenvolio.pclass.http.bean;

import com.fenvolio.pclass.db.bean.OnlineClassBean;

public class ClassStudentsBean extends SuperBean{
    OnlineClassBean data;

    public OnlineClassBean getData() {
        return data;
    }

    public void setData(OnlineClassBean data) {
        this.data = data;
    }
}
