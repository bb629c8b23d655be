/*
 * Score record for one user, built from a UserBean plus the class it was first seen in, and stored
 * as gzip-compressed JSON. getZipStr encodes through toString, which is Gson's JSON of the
 * object's fields, and getBeanFromZipStr decodes that JSON back into a UserInfo. addScore raises
 * both score counters together and stamps the time. addClass and inClassById keep and search the
 * list of classes the user belongs to. The constructor does not set markedBean, so it stays null
 * until setMarkedBean is called.
 */
package com.fenvolio.pclass.redis.newbeans;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.codec.GzipCodec;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.device.TimeUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户成绩bean
 */
public class UserInfo implements Serializable {

    String userId;
    String userName;
    String userPhoto;

    long lastScoreTime;
    int showScore;//大本营展示积分
    int classScore;//班级排行榜积分
    List<ClassInfo> classInfoList;

    //当前登录老师用户对该用户的打印信息
    MarkedBean markedBean;


    /**
     * Copies the identity and score fields from the database bean and starts the class list with
     * exactly one entry, for the given class.
     */
    public UserInfo(UserBean userBean, String classId, String className) {
        this.userId = userBean.getJid();
        this.userName = userBean.getUserName();
        this.userPhoto = userBean.getUserPhoto();
        this.showScore = userBean.getShowScore();
        this.classScore = userBean.getClassScore();
        this.lastScoreTime = userBean.getLastScoreTime();

        classInfoList = new ArrayList<>();
        classInfoList.add(new ClassInfo(classId, className));

    }


    /**
     * Compresses the same JSON that toString produces; on any exception it logs the error and
     * returns an empty string.
     */
    public String getZipStr() {

        String zipStr = "";

        try {
            String jsonStr = toString();
            zipStr = GzipCodec.compress(jsonStr);
        } catch (Exception e) {
            Logger.logError(this.getClass() + "- " + e.toString());
        }

        return zipStr;

    }

    /**
     * A null input skips decoding and yields null, and a decode or parse error also yields null
     * after logging, so a caller cannot tell the two cases apart.
     */
    public static UserInfo getBeanFromZipStr(String zipStr) {
        UserInfo userInfo = null;

        if (zipStr != null) {
            try {
                Gson gson = new Gson();
                String jsonStr = GzipCodec.decompress(zipStr);
                userInfo = gson.fromJson(jsonStr, UserInfo.class);
            } catch (Exception e) {
                Logger.logError("getBeanFromZipStr- " + e.toString());
            }
        }

        return userInfo;
    }

    /**
     * Each call raises both counters by one. For example, showScore 10 and classScore 4 become 11
     * and 5, and lastScoreTime becomes the current time.
     */
    public void addScore() {

        classScore++;
        showScore++;
        lastScoreTime = TimeUtil.now();

    }

    /**
     * Recreates the list when it is null, as it can be after JSON without that field is decoded.
     * There is no duplicate check, so adding the same classId twice stores two entries.
     */
    public void addClass(String classId, String className) {
        if (classInfoList == null) {
            classInfoList = new ArrayList<>();
        }

        classInfoList.add(new ClassInfo(classId, className));
    }

    /**
     * Scans the list in order and compares ids with equals. Entries with a null id are skipped,
     * and a null classId argument matches nothing because equals(null) is false.
     */
    public boolean inClassById(String classId) {

        if (classInfoList == null || classInfoList.size() == 0) {
            return false;
        } else {
            for (ClassInfo classInfo : classInfoList) {
                if (classInfo.getClassId() != null && classInfo.getClassId().equals(classId)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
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

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public long getLastScoreTime() {
        return lastScoreTime;
    }

    public void setLastScoreTime(long lastScoreTime) {
        this.lastScoreTime = lastScoreTime;
    }

    public int getShowScore() {
        return showScore;
    }

    public void setShowScore(int showScore) {
        this.showScore = showScore;
    }

    public int getClassScore() {
        return classScore;
    }

    public void setClassScore(int classScore) {
        this.classScore = classScore;
    }

    public List<ClassInfo> getClassInfoList() {
        return classInfoList;
    }

    public void setClassInfoList(List<ClassInfo> classInfoList) {
        this.classInfoList = classInfoList;
    }


    public MarkedBean getMarkedBean() {
        return markedBean;
    }

    public void setMarkedBean(MarkedBean markedBean) {
        this.markedBean = markedBean;
    }

    /**
     * 用户所在班级信息
     */
    public class ClassInfo implements Serializable {
        String classId;
        String className;

        public ClassInfo(String classId, String className) {
            this.classId = classId;
            this.className = className;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }

}
