/*
 * Wraps a list of UserInfo so the whole group can be stored as gzip-compressed JSON and read back.
 * getZipStr serializes the group with Gson and then compresses it, and getBeanFromZipStr reverses
 * those two steps. Both methods log any exception and return a fallback value instead of throwing.
 */
package com.fenvolio.pclass.redis.newbeans;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.codec.GzipCodec;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 组用户成绩bean
 */
public class UserGroup implements Serializable {

    List<UserInfo> userList;

    public UserGroup(List<UserInfo> userList) {
        this.userList = userList;
    }

    /**
     * Returns an empty string when serialization or compression throws, so an empty result marks a
     * failed encode.
     */
    public String getZipStr() {

        String zipStr = "";

        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(this);
            zipStr = GzipCodec.compress(jsonStr);
        } catch (Exception e) {
            Logger.logError(this.getClass() + "- " + e.toString());
        }

        return zipStr;

    }

    /**
     * Returns null when decompression or JSON parsing throws; the exception is only logged.
     */
    public static UserGroup getBeanFromZipStr(String zipStr) {
        UserGroup userGroup = null;

        try {
            Gson gson = new Gson();
            String jsonStr = GzipCodec.decompress(zipStr);
            userGroup = gson.fromJson(jsonStr, UserGroup.class);
        } catch (Exception e) {
            Logger.logError("getBeanFromZipStr- " + e.toString());
        }

        return userGroup;
    }


    public List<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
    }
}
