/*
 * Maps a user to tb_user, keyed by jid. The user's class memberships are held only in memory in
 * classList, which addClassId builds and inClass queries. Group membership comes from GURelation
 * rows that ORMLite gathers into guRelations. getGid reads the first of those rows and closes the
 * database iterator afterwards.
 */
package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@DatabaseTable(tableName = "tb_user")
public class UserBean implements Serializable {
    @DatabaseField(columnName = "jid", id = true)
    String jid;
    @DatabaseField(columnName = "userName")
    String userName;
    @DatabaseField(columnName = "userPhoto")
    String userPhoto;
    @DatabaseField(columnName = "isAttend")
    int isAttend;//是否可考勤 老师默认可以 学生根据班级
    @DatabaseField(columnName = "isReport")
    int isReport;//是否可考勤
    @DatabaseField(columnName = "showScore")
    int showScore;//班级状态
    @DatabaseField(columnName = "lastScoreTime")
    long lastScoreTime;//上次加分时间 UI
    @DatabaseField(columnName = "classScore")
    int classScore;//班级分 UI
    List<String> classList;//所在班级 没必要存数据库

    //ORMlite 的 1 v N 关系
    @ForeignCollectionField
    private Collection<GURelation> guRelations;

    /**
     * Creates the list on first use. Duplicates are not checked, so adding "c1" twice stores it
     * twice.
     */
    public void addClassId(String classId) {
        if (classList == null) {
            classList = new ArrayList<>();
        }
        classList.add(classId);
    }

    public List<String> getClassList() {
        return classList;
    }

    public int getClassScore() {
        return classScore;
    }

    /**
     * Looks only at the first GURelation the iterator returns. It returns null when the collection
     * is null, holds no rows, or its first row has a null group. The finally block closes the
     * iterator whenever it is a CloseableIterator, because ORMLite's lazy iterators hold an open
     * database result. Any error thrown while closing is ignored.
     */
    public String getGid() {
        if (getGuRelations() != null) {
            Iterator<GURelation> it = getGuRelations().iterator();
            try {
                if (it.hasNext()) {
                    GURelation gu = it.next();
                    if (gu.getGroupBean() != null) {
                        return gu.getGroupBean().getGroupId();
                    }
                }
            } finally {
                if (it instanceof CloseableIterator) {
                    try {
                        ((CloseableIterator<?>) it).close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return null;
    }

    public Collection<GURelation> getGuRelations() {
        return guRelations;
    }

    public int getIsAttend() {
        return isAttend;
    }

    public int getIsReport() {
        return isReport;
    }

    public String getJid() {
        return jid;
    }

    public long getLastScoreTime() {
        return lastScoreTime;
    }

    public int getShowScore() {
        return showScore;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    /**
     * A null or empty list gives false. Otherwise the match uses String equals, so "C1" does not
     * match "c1".
     */
    public boolean inClass(String classId) {
        if (classList == null || classList.size() == 0) {
            return false;
        } else {
            if (classList.contains(classId)) {
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * True once addClassId has been called at least once.
     */
    public boolean inClass() {
        if (classList == null || classList.size() == 0) {
            return false;
        } else {
            return true;
        }
    }
    public void setClassScore(int classScore) {
        this.classScore = classScore;
    }

    public void setGuRelations(Collection<GURelation> guRelations) {
        this.guRelations = guRelations;
    }

    public void setIsAttend(int isAttend) {
        this.isAttend = isAttend;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setLastScoreTime(long lastScoreTime) {
        this.lastScoreTime = lastScoreTime;
    }

    public void setShowScore(int showScore) {
        this.showScore = showScore;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
