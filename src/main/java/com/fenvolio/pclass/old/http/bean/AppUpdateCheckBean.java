/*
 * Carries an int result, a msg and an UpdataData payload without extending SuperBean. data can be
 * set whole or built from three strings.
 */
package com.fenvolio.pclass.old.http.bean;

public class AppUpdateCheckBean {

    int result;
    String msg;

    UpdataData data;

    public UpdataData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public void setData(UpdataData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Builds a fresh UpdataData instead of editing the current one, so an object returned earlier
     * by getData stays unchanged. forceType is never set here and stays 0.
     */
    public void setData(String title,String message,String url){
        UpdataData dataTmp=new UpdataData();
        dataTmp.title=title;
        dataTmp.message=message;
        dataTmp.url=url;
        this.data=dataTmp;
    }

    /**
     * Offers getters only, and its fields are package-private, so code outside this package fills
     * it through the three-string setData overload.
     */
    public class UpdataData{
        int forceType;
        String message;
        String title;
        String url;

        public int getForceType() {
            return forceType;
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

}
