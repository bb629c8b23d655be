/*
 * Holds an AppInfoData payload of three strings (name, sizeStr, url) in a SuperBean subclass, read
 * and written only through plain getters and setters.
 */
package com.fenvolio.pclass.old.http.bean;

import java.io.Serializable;

public class AppInfoBean extends SuperBean {

    AppInfoData data;

    public AppInfoData getData() {
        return data;
    }

    public void setData(AppInfoData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it needs an enclosing AppInfoBean. sizeStr is kept as text, and
     * no size arithmetic is done here.
     */
    public class AppInfoData implements Serializable{
        String name;
        String sizeStr;
        String url;

        public String getName() {
            return name;
        }

        public String getSizeStr() {
            return sizeStr;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSizeStr(String sizeStr) {
            this.sizeStr = sizeStr;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
