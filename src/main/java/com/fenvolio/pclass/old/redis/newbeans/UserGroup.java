/*
 * Serializable list of users that converts to and from a gzip-compressed JSON string, using Gson
 * and GzipCodec. getZipStr and getBeanFromZipStr are the two directions of that round trip.
 */
package com.fenvolio.pclass.old.redis.newbeans;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.codec.GzipCodec;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class UserGroup implements Serializable {
    List<UserInfo> userList;

    /**
     * Logs the error and returns null instead of throwing when decompression or JSON parsing
     * fails.
     */
    public static UserGroup getBeanFromZipStr(String zipStr) {
        try {
            return new Gson().fromJson(GzipCodec.decompress(zipStr), UserGroup.class);
        } catch (Exception e) {
            Logger.logError("getBeanFromZipStr- " + e.toString());
            return null;
        }
    }

    public UserGroup(List<UserInfo> userList) {
        super();
        this.userList = userList;
    }

    public List<UserInfo> getUserList() {
        return userList;
    }

    /**
     * On any failure it logs the error and returns an empty string instead of throwing.
     */
    public String getZipStr() {
        try {
            return GzipCodec.compress(new Gson().toJson(this));
        } catch (Exception e) {
            Logger.logError(UserGroup.class + "- " + e.toString());
            return "";
        }
    }

    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
    }

}
