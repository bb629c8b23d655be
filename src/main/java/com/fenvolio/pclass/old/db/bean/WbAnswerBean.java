/*
 * Holds one whiteboard answer row in wbanswer_class, keyed by userId. It also travels as a
 * gzip-compressed Gson JSON string: getZipStr builds that string from five user fields, and
 * getBeanFromZipStr reverses it. Scoring fields come from addMark. The isScore, group and
 * selection fields are set only in memory by the other constructors and setters.
 */
package com.fenvolio.pclass.old.db.bean;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.codec.GzipCodec;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "wbanswer_class")
public class WbAnswerBean implements Serializable {

    public String nowUrl;
    /**
     * userId is the primary key, so saving a full-class answer stored under "" replaces any
     * earlier full-class row.
     */
    @DatabaseField(columnName = "userId", id = true)
    //目前单个提交则 存 自己的ID,全班提交存 ＂＂
            String userId;
    @DatabaseField(columnName = "userName")
    String userName;
    @DatabaseField(columnName = "userPhoto")
    String userPhoto;
    @DatabaseField(columnName = "userWbImg")
    String userWbImg;
    @DatabaseField(columnName = "userAnswerStr")
    String userAnswerStr;
    @DatabaseField(columnName = "markJid")
    String markJid;//评分老师

    /**
     * answerImgUrl is not stored and has no setter here. getUserWbImg falls back to it when
     * userWbImg is blank.
     */
    String answerImgUrl;//老师本地加载已上传的 图片（供分组本地成员剪切）
    public boolean isScore;
    public int score;
    public int num;
    @DatabaseField(columnName = "markName")
    String markName;//评分老师
    /**
     * Starts at -1 on every new instance, including those Gson builds through the no-argument
     * constructor, until addMark or setMarkPoint replaces it.
     */
    @DatabaseField(columnName = "markPoint")
    int markPoint = -1;//分数
    boolean isGroup;
    String gid;
    String gName;

    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isGroup() {
        return isGroup;
    }

    /**
     * Builds a score entry with isScore set to true. No user fields are set.
     */
    public WbAnswerBean(int score, int num) {
        this.isScore = true;
        this.score = score;
        this.num = num;
    }


    public WbAnswerBean() {
    }


    /**
     * Builds a group entry. gid and gName are set and isGroup is true, while userId stays null.
     */
    public WbAnswerBean(String group, String gName) {
        this.gid = group;
        this.gName = gName;
        this.isGroup = true;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * Decompresses the string with GzipCodec and parses the JSON into a bean. Any failure in
     * either step is logged and gives null. Fields missing from the JSON keep their constructor
     * values, so markPoint is -1.
     */
    public static WbAnswerBean getBeanFromZipStr(String strZip) {
        try {
            return new Gson().fromJson(GzipCodec.decompress(strZip), WbAnswerBean.class);
        } catch (Exception e) {
            Logger.logError("getBeanFromZipStr- " + e.toString());
            return null;
        }
    }

    /**
     * Sets only the five user fields before serializing. The rest go out as their defaults:
     * markPoint -1, score and num 0, and the booleans false. If compression or serialization
     * throws, the method logs the error and returns "" instead of null.
     */
    public static String getZipStr(String userId, String userName, String userPhoto, String urlWbImg, String answer) {
        try {
            WbAnswerBean wa = new WbAnswerBean();
            wa.userId = userId;
            wa.userName = userName;
            wa.userPhoto = userPhoto;
            wa.userWbImg = urlWbImg;
            wa.userAnswerStr = answer;
            return GzipCodec.compress(new Gson().toJson(wa));
        } catch (Exception e) {
            Logger.logError("getZipStr- " + e.toString());
            return "";
        }
    }

    public String getMarkJid() {
        return markJid;
    }

    public String getMarkName() {
        return markName;
    }

    public int getMarkPoint() {
        return markPoint;
    }

    /**
     * Sets the grader's jid, name and point together, so the three mark fields always change as
     * one set.
     */
    public void addMark(String jid, String name, int point) {
        this.markJid = jid;
        this.markName = name;
        this.markPoint = point;
    }

    public String getUserAnswerStr() {
        return userAnswerStr;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    /**
     * Returns answerImgUrl whenever StringUtil.isBlank reports userWbImg as blank. That fallback
     * can itself be null, and it is on every bean read from the database.
     */
    public String getUserWbImg() {
        if (StringUtil.isBlank(userWbImg)) {
            return answerImgUrl;
        } else {
            return userWbImg;
        }
    }

    public void setMarkJid(String markJid) {
        this.markJid = markJid;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public void setMarkPoint(int markPoint) {
        this.markPoint = markPoint;
    }

    public void setUserAnswerStr(String userAnswerStr) {
        this.userAnswerStr = userAnswerStr;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUserWbImg(String userWbImg) {
        this.userWbImg = userWbImg;
    }
}
