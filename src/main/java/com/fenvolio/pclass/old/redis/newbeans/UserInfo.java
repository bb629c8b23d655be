/*
 * Serializable user snapshot: identity, photo, two score counters with the time of the last score,
 * the classes the user belongs to, and a marked bean. It is built from a database UserBean plus
 * one starting class, and addClass adds further classes. It travels as gzip-compressed JSON:
 * getZipStr compresses the Gson output of toString, and getBeanFromZipStr reverses that step.
 * addScore changes both counters and the timestamp together.
 */
package com.fenvolio.pclass.old.redis.newbeans;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.codec.GzipCodec;
import com.fenvolio.pclass.util.TimeClock;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {
    String userId;
    String userName;
    String userPhoto;
    int showScore;
    int classScore;
    long lastScoreTime;
    List<ClassInfo> classInfoList;
    MarkedBean markedBean;

    /**
     * A null input returns null without calling the codec. A decode or parse failure is logged and
     * also yields null.
     */
    public static UserInfo getBeanFromZipStr(String zipStr) {
        if (zipStr != null) {
            try {
                return new Gson().fromJson(GzipCodec.decompress(zipStr),
                        UserInfo.class);
            } catch (Exception e) {
                Logger.logError("getBeanFromZipStr- " + e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Copies the user fields out of the UserBean and starts the class list with exactly one entry,
     * for the given class.
     */
    public UserInfo(UserBean userBean, String classId, String className) {
        super();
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
     * Creates the list on demand, because it can be null after setClassInfoList(null) or after
     * Gson decodes JSON that lacks it. Duplicates are not checked, so adding the same class twice
     * stores two entries.
     */
    public void addClass(String classId, String className) {
        if (classInfoList == null) {
            classInfoList = new ArrayList<>();
        }
        classInfoList.add(new ClassInfo(classId, className));
    }

    /**
     * Raises classScore and showScore by one each and stamps lastScoreTime from TimeClock. For
     * example, scores 4 and 10 become 5 and 11.
     */
    public void addScore() {
        classScore++;
        showScore++;
        lastScoreTime = TimeClock.currentMillis();
    }

    public List<ClassInfo> getClassInfoList() {
        return classInfoList;
    }

    public int getClassScore() {
        return classScore;
    }

    public long getLastScoreTime() {
        return lastScoreTime;
    }

    public MarkedBean getMarkedBean() {
        return markedBean;
    }

    public int getShowScore() {
        return showScore;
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
     * Compresses the Gson JSON that toString produces, which is the form getBeanFromZipStr
     * expects. Failures are logged and give an empty string.
     */
    public String getZipStr() {
        try {
            return GzipCodec.compress(toString());
        } catch (Exception e) {
            Logger.logError(UserInfo.class + "- " + e.toString());
            return "";
        }
    }

    /**
     * Linear search comparing ids with equals. Entries with a null id are skipped. A null or empty
     * list, or a null argument, gives false.
     */
    public boolean inClassById(String classId) {
        if (classInfoList != null && classInfoList.size() != 0) {
            for (ClassInfo classInfo : classInfoList) {
                if (classInfo.classId != null
                        && classInfo.classId.equals(classId)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public void setClassInfoList(List<ClassInfo> classInfoList) {
        this.classInfoList = classInfoList;
    }

    public void setClassScore(int classScore) {
        this.classScore = classScore;
    }

    public void setLastScoreTime(long lastScoreTime) {
        this.lastScoreTime = lastScoreTime;
    }

    public void setMarkedBean(MarkedBean markedBean) {
        this.markedBean = markedBean;
    }

    public void setShowScore(int showScore) {
        this.showScore = showScore;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * Gson JSON of all non-transient fields, including the class list and the marked bean.
     * getZipStr relies on this output being JSON.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Non-static inner class holding one class id and class name pair. Each instance keeps a
     * reference to its enclosing UserInfo.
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

        public String getClassName() {
            return className;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
