/*
 * Records one user's attendance report for a ware id and converts it to and from JSON with Gson.
 * toString produces the text that getBeanFromStr parses back, so a record can be stored as a
 * string and restored.
 */
package com.fenvolio.pclass.redis.newbeans;

import com.obvivan.tools.util.Logger;
import com.google.gson.Gson;

import java.io.Serializable;

public class SampleUser implements Serializable {

    String wareId;
    String userId;
    boolean isAttend;
    long reportTime;

    public SampleUser(String wareId,String userId, boolean isAttend, long reportTime) {
        this.wareId = wareId;
        this.userId = userId;
        this.isAttend = isAttend;
        this.reportTime = reportTime;
    }

    public String toString(){
        return new Gson().toJson(this);
    }

    /**
     * Returns null instead of throwing when Gson fails to parse the text, and logs the error, so
     * callers must check for null.
     */
    public static SampleUser getBeanFromStr(String str){
        SampleUser bean = null;
        try{
            bean = new Gson().fromJson(str, SampleUser.class);
        }catch (Exception e){
            Logger.logError("getBeanFromStr- " + e.toString());
        }
        return bean;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Parses userId as an int: "42" gives 42. A null, non-numeric or out-of-range value such as
     * "3000000000" logs an error and gives 0, the same result as a real id of "0".
     */
    public int getId() {
        int id = 0;
        try{
            id = Integer.parseInt(userId);
        }catch (Exception e){
            Logger.logError(getClass() + "- " + e.toString());
        }
        return id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public boolean isAttend() {
        return isAttend;
    }

    public void setAttend(boolean attend) {
        isAttend = attend;
    }

    public String getWareId() {
        return wareId;
    }

    public void setWareId(String wareId) {
        this.wareId = wareId;
    }
}
