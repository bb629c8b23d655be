package com.fenvolio.pclass.old.http.bean;

import java.io.Serializable;

/**
 * The envelope of every API answer: result (1 = OK) and msg; each subclass adds its data.
 */
public class SuperBean implements Serializable {

    int result;
    String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
