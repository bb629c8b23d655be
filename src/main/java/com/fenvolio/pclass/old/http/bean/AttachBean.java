/*
 * Holds a list of attachment URLs with a result code and message, and getUrl gives a shortcut to
 * the first URL.
 */
package com.fenvolio.pclass.old.http.bean;

import java.io.Serializable;
import java.util.List;

public class AttachBean implements Serializable {
    List<String> attachUrl;

    int result;
    String msg;

    /**
     * Returns null when attachUrl is null or empty, and otherwise returns element 0: for ["a",
     * "b"] it returns "a".
     */
    public String getUrl() {
        if(attachUrl != null && attachUrl.size()>0){
            return attachUrl.get(0);
        }else{
            return null;
        }
    }

    public List<String> getAttachUrl() {
        return attachUrl;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public void setAttachUrl(List<String> attachUrl) {
        this.attachUrl = attachUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
