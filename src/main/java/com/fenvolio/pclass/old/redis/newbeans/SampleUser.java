/*
 * Holds a ware id, user id, report time and a SampleOrder, and converts to and from JSON with
 * Gson. toString writes the object, and getBeanFromStr reads such a string back. Both parsing
 * helpers log errors instead of throwing them.
 */
package com.fenvolio.pclass.old.redis.newbeans;

import com.obvivan.tools.util.Logger;
import com.google.gson.Gson;

import java.io.Serializable;

public class SampleUser implements Serializable {
    private String wareId;
    private String userId;
    private long reportTime;

    private SampleOrder orderInfo;

    public SampleUser(String wareId, String userId, long reportTime) {
        this.wareId = wareId;
        this.userId = userId;
        this.reportTime = reportTime;
    }

    public static SampleUser getBeanFromStr(String str) {
        // Starts as null, so when Gson throws on bad JSON the catch branch returns null. The error
        // is logged, not rethrown.
        SampleUser sampleUser = null;
        try {
            sampleUser = new Gson().fromJson(str, SampleUser.class);
            return sampleUser;
        } catch (Exception e) {
            Logger.logError("getBeanFromStr- " + e.toString());
            return sampleUser;
        }
    }

    public int getId() {
        // Parses userId as a decimal int. Any failure is logged and yields 0, including a null id
        // or a non-numeric one such as "u42". The id "42" yields 42.
        int id = 0;
        try {
            id = Integer.parseInt(userId);
        } catch (Exception e) {
            Logger.logError(SampleUser.class + "- " + e.toString());
        }
        return id;
    }

    public SampleOrder getOrderInfo() {
        return orderInfo;
    }

    public long getReportTime() {
        return reportTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getWareId() {
        return wareId;
    }

    public void setOrderInfo(SampleOrder orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWareId(String wareId) {
        this.wareId = wareId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
