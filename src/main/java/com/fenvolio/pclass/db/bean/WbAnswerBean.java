/*
 * Reply record for table wbanswer_class, keyed by userId, holding who answered, the answer image
 * and text, and an optional mark by a reviewer. Besides ORMLite, beans travel as gzip-compressed
 * Gson JSON: getZipStr packs the five reply fields into a string and getBeanFromZipStr restores a
 * bean from one. Extra non-column fields let the same type stand for a score entry or a group
 * entry, depending on which constructor is used.
 */
package com.fenvolio.pclass.db.bean;

import com.obvivan.tools.codec.GzipCodec;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtils;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "wbanswer_class")
public class WbAnswerBean implements Serializable {

    @DatabaseField(columnName = "userId", id = true)
    String userId; //用户hjJji

    @DatabaseField(columnName = "userName")
    String userName;//用户名

    @DatabaseField(columnName = "userPhoto")
    String userPhoto; //头像

    @DatabaseField(columnName = "userWbImg")
    String userWbImg; //回复的图

    @DatabaseField(columnName = "userAnswerStr")
    String userAnswerStr; //回复内容

    @DatabaseField(columnName = "markJid") // 批阅者
    String markJid;

    @DatabaseField(columnName = "markName") // 批阅者名
    String markName;

    /**
     * Stays -1 until addMark or setMarkPoint assigns a value, so -1 is what an unmarked row
     * stores.
     */
    @DatabaseField(columnName = "markPoint") // 苹果数量
    int markPoint = -1;

    // 以下字段不存本地
    String answerImgUrl; //回复的图
    /**
     * ORMLite ignores these unannotated fields, but Gson still writes and reads them in the zipped
     * JSON.
     */
    boolean isSelected;
    String gid;
    String gName;
    boolean isGroup;
    public boolean isScore; // 是否为评分 默认FALSE
    public int score; // 评
    public int num;
    public String nowUrl;

    /**
     * Builds a score entry: isScore is set and only score and num carry data, with the column
     * fields null and markPoint at -1.
     */
    public WbAnswerBean(int score, int num) {
        this.isScore = true;
        this.score = score;
        this.num = num;
    }

    /**
     * Builds a group entry holding a group id and name, flagged by isGroup.
     */
    public WbAnswerBean(String gid, String gName) {
        this.gid = gid;
        this.gName = gName;
        this.isGroup = true;
    }

    /**
     * Gson uses this constructor when deserialising, so markPoint starts at -1 before JSON values
     * are applied.
     */
    public WbAnswerBean() {

    }

    /**
     * Sets reviewer id, name and point together.
     */
    public void addMark(String markJid, String markName, int markPoint) {
        this.markJid = markJid;
        this.markName = markName;
        this.markPoint = markPoint;
    }

    /**
     * Fills a throwaway bean with the five reply fields, serialises it with Gson and
     * gzip-compresses the JSON through GzipCodec. The JSON also carries the non-column fields at
     * their defaults, such as markPoint -1 and isScore false. Any exception is logged and yields
     * an empty string, not null.
     */
    public static String getZipStr(String userId, String userName, String userPhoto, String userWbImg, String userAnswerStr) {
        try {
            WbAnswerBean ansBean = new WbAnswerBean();
            ansBean.userId = userId;
            ansBean.userName = userName;
            ansBean.userPhoto = userPhoto;
            ansBean.userWbImg = userWbImg;
            ansBean.userAnswerStr = userAnswerStr;
            Gson gson = new Gson();
            String json = gson.toJson(ansBean);
            return GzipCodec.compress(json);
        } catch (Exception e) {
            Logger.logError("getZipStr- " + e.toString());
        }
        return "";
    }

    /**
     * Reverses getZipStr by decompressing, then parsing the JSON into a bean. Any failure,
     * including malformed input, returns null; fields absent from the JSON keep their defaults.
     */
    public static WbAnswerBean getBeanFromZipStr(String zipStr) {
        try {
            Gson gson = new Gson();
            WbAnswerBean bean = gson.fromJson(GzipCodec.decompress(zipStr), WbAnswerBean.class);
            return bean;
        } catch (Exception e) {
            Logger.logError("getBeanFromZipStr- " + e.toString());
        }
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * Falls back to answerImgUrl when the stored image is null or empty. No method here sets
     * answerImgUrl, so only Gson deserialisation or direct field access gives it a value.
     */
    public String getUserWbImg() {
        if (StringUtils.isEmpty(userWbImg)) {
            return answerImgUrl;
        }
        return userWbImg;
    }

    public String getUserAnswerStr() {
        return userAnswerStr;
    }

    public void setUserAnswerStr(String userAnswerStr) {
        this.userAnswerStr = userAnswerStr;
    }

    public void setUserWbImg(String userWbImg) {
        this.userWbImg = userWbImg;
    }

    public String getMarkJid() {
        return markJid;
    }

    public void setMarkJid(String markJid) {
        this.markJid = markJid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public int getMarkPoint() {
        return markPoint;
    }

    public void setMarkPoint(int markPoint) {
        this.markPoint = markPoint;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
