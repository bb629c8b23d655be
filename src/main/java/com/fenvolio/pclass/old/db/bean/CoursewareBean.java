/*
 * Maps one courseware entry to the ORMLite table tb_courseware. Most remote URLs have a local-path
 * twin. For the main file and the original file, getCoursewareUrl and getCoursewareOrginUrl pick
 * the twin from LoginPrefs user type and login state. courseBean is stored as a foreign key and
 * reloaded from the CourseBean table whenever this row is read. tag is never stored, so it exists
 * only on objects built in memory.
 */
package com.fenvolio.pclass.old.db.bean;

import android.content.Context;

import com.fenvolio.pclass.util.LoginPrefs;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_courseware")
public class CoursewareBean implements Serializable {
    /**
     * id = true makes this caller-supplied string the primary key rather than a generated one, so
     * two beans with the same id refer to the same row.
     */
    @DatabaseField(columnName = "id", id = true)
    String id;
    @DatabaseField(columnName = "coursewareId")
    String coursewareId;
    @DatabaseField(columnName = "coursewareName")
    String coursewareName;
    @DatabaseField(columnName = "coursewareUrl")
    String coursewareUrl;//塔课上传的课件
    @DatabaseField(columnName = "coursewareOrginUrl")
    String coursewareOrginUrl;//塔课上传的课件
    @DatabaseField(columnName = "officeWebUrl")
    String officeWebUrl;//塔课上传的word ppt的文件链接用于网页访问
    @DatabaseField(columnName = "coursewareImg")
    String coursewareImg;//课件预览图片（原图的压缩图） 只有ppt 才会有
    @DatabaseField(columnName = "coursewareIcon")
    String coursewareIcon; //word ppt excel 的缩略图
    @DatabaseField(columnName = "coursewareType")
    int coursewareType;//1bxkj 课件mp4 2word 3 ppt 4 pdf
    @DatabaseField(columnName = "coursewareType2")
    int coursewareType2;//来自bxkj的字段 本地不需要
    @DatabaseField(columnName = "masterUrl")
    String masterUrl;//老师视频流
    @DatabaseField(columnName = "localMasterUrl")
    String localMasterUrl;//本地文件地址
    @DatabaseField(columnName = "slaveUrl")
    String slaveUrl;//学生视频流
    @DatabaseField(columnName = "localSlaveUrl")
    String localSlaveUrl;//学生本地文件地址
    @DatabaseField(columnName = "uploadSource")
    int uploadSource;//1上传，2下载，3copy，4共享
    /**
     * Only CourseBean's key goes into the courseId column. foreignAutoRefresh makes ORMLite query
     * and fill the rest of CourseBean each time this row is loaded. A null value is allowed and
     * stored as an empty foreign key.
     */
    @DatabaseField(columnName = "courseId", foreign = true, canBeNull = true, foreignAutoRefresh = true)
    CourseBean courseBean;
    @DatabaseField(columnName = "localUrl")
    String localUrl;//原文件本地文件地址
    @DatabaseField(columnName = "localOrginUrl")
    String localOrginUrl;//原文件本地文件地址
    @DatabaseField(columnName = "localIcon")
    String localIcon;
    @DatabaseField(columnName = "duration")
    String duration;//时长
    @DatabaseField(columnName = "visible")
    int visible;//分享按钮用户不可见

    String tag;

    public CourseBean getCourseBean() {
        return courseBean;
    }

    public String getCoursewareIcon() {
        return coursewareIcon;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public String getCoursewareImg() {
        return coursewareImg;
    }

    public String getCoursewareName() {
        return coursewareName;
    }

    /**
     * Returns localOrginUrl only when LoginPrefs reports a valid user type and login state 2. A
     * valid type with state 1 returns coursewareOrginUrl, and so does an invalid type in any
     * state. In state 2 the result is null if localOrginUrl was never set, even when the remote
     * URL exists.
     */
    public String getCoursewareOrginUrl(Context context) {
        if (LoginPrefs.isValidUserType(context)) {
            if (LoginPrefs.getLoginState(context) == 2) {
                return localOrginUrl;
            } else {
                return coursewareOrginUrl;
            }
        } else {
            return coursewareOrginUrl;
        }
    }

    public int getCoursewareType() {
        return coursewareType;
    }

    public int getCoursewareType2() {
        return coursewareType2;
    }

    /**
     * Uses the same two-step rule as getCoursewareOrginUrl, but returns localUrl for a valid user
     * type with login state 2 and coursewareUrl in every other case.
     */
    public String getCoursewareUrl(Context context) {
        if (LoginPrefs.isValidUserType(context)) {
            if (LoginPrefs.getLoginState(context) == 2) {
                return localUrl;
            } else {
                return coursewareUrl;
            }
        } else {
            return coursewareUrl;
        }
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getLocalIcon() {
        return localIcon;
    }

    public String getLocalMasterUrl() {
        return localMasterUrl;
    }

    public String getLocalOrginUrl() {
        return localOrginUrl;
    }

    public String getLocalSlaveUrl() {
        return localSlaveUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getMasterUrl() {
        return masterUrl;
    }

    public String getOfficeWebUrl() {
        return officeWebUrl;
    }

    public String getSlaveUrl() {
        return slaveUrl;
    }

    public String getTag() {
        return tag;
    }

    public int getUploadSource() {
        return uploadSource;
    }

    public int getVisible() {
        return visible;
    }

    public void setCourseBean(CourseBean courseBean) {
        this.courseBean = courseBean;
    }

    public void setCoursewareIcon(String coursewareIcon) {
        this.coursewareIcon = coursewareIcon;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public void setCoursewareImg(String coursewareImg) {
        this.coursewareImg = coursewareImg;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public void setCoursewareOrginUrl(String coursewareOrginUrl) {
        this.coursewareOrginUrl = coursewareOrginUrl;
    }

    public void setCoursewareType(int coursewareType) {
        this.coursewareType = coursewareType;
    }

    public void setCoursewareType2(int coursewareType2) {
        this.coursewareType2 = coursewareType2;
    }

    public void setCoursewareUrl(String coursewareUrl) {
        this.coursewareUrl = coursewareUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalIcon(String localIcon) {
        this.localIcon = localIcon;
    }

    public void setLocalMasterUrl(String localMasterUrl) {
        this.localMasterUrl = localMasterUrl;
    }

    public void setLocalOrginUrl(String localOrginUrl) {
        this.localOrginUrl = localOrginUrl;
    }

    public void setLocalSlaveUrl(String localSlaveUrl) {
        this.localSlaveUrl = localSlaveUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setMasterUrl(String masterUrl) {
        this.masterUrl = masterUrl;
    }

    public void setOfficeWebUrl(String officeWebUrl) {
        this.officeWebUrl = officeWebUrl;
    }

    public void setSlaveUrl(String slaveUrl) {
        this.slaveUrl = slaveUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUploadSource(int uploadSource) {
        this.uploadSource = uploadSource;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    public CoursewareBean() {
    }

    /**
     * Sets both type codes to -1. That value is none of the codes listed on coursewareType, while
     * a no-argument instance starts at 0 for both.
     */
    public CoursewareBean(String tag) {
        this.tag = tag;
        coursewareType = -1;
        coursewareType2 = -1;
    }
}
