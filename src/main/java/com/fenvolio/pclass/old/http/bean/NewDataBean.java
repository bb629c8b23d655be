/*
 * Wraps a single classIds string in NewDataData inside a SuperBean subclass. The string is kept
 * whole, with no splitting or parsing here.
 */
package com.fenvolio.pclass.old.http.bean;

import java.io.Serializable;

public class NewDataBean extends SuperBean {

    NewDataData data;

    public NewDataData getData() {
        return data;
    }

    public void setData(NewDataData data) {
        this.data = data;
    }

    public class NewDataData implements Serializable{
        String classIds;

        public String getClassIds() {
            return classIds;
        }

        public void setClassIds(String classIds) {
            this.classIds = classIds;
        }
    }

}
