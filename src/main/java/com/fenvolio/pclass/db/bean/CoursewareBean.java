/*
 * Maps a tb_courseware row: ids, name, two type codes, visibility, duration, upload source, remote
 * URLs and their local counterparts, and the owning CourseBean via courseId. getCoursewareUrl and
 * getCoursewareOrginUrl choose between a remote and a local field by reading LoginPrefs at call
 * time. The tag constructor builds entries whose tag is never stored.
 */
package com.fenvolio.pclass.db.bean;

import android.content.Context;

import com.fenvolio.pclass.device.LoginPrefs;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_courseware")
public class CoursewareBean implements Serializable {
	
	/**
	 * Primary key, set by the caller. coursewareId is a separate column, so the two values may
	 * differ.
	 */
	@DatabaseField(id = true, columnName = "id")
	String id;
	@DatabaseField(columnName = "coursewareId")
	String coursewareId;
	@DatabaseField(columnName = "coursewareName")
	String coursewareName;
	@DatabaseField(columnName = "visible")
	int visible;
	@DatabaseField(columnName = "coursewareIcon")
	String coursewareIcon;
	@DatabaseField(columnName = "coursewareImg")
	String coursewareImg;
	@DatabaseField(columnName = "coursewareType")
	int coursewareType;
	@DatabaseField(columnName = "coursewareType2")
	int coursewareType2;
	@DatabaseField(columnName = "coursewareUrl")
	String coursewareUrl;
	@DatabaseField(columnName = "coursewareOrginUrl")
	String coursewareOrginUrl;
	@DatabaseField(columnName = "duration")
	String duration;
	
	//上传来源
	@DatabaseField(columnName = "uploadSource")
	int uploadSource;
	
	/**
	 * masterUrl, slaveUrl, their local pairs and officeWebUrl are stored and returned exactly as
	 * set, without the LoginPrefs switch used for coursewareUrl.
	 */
	@DatabaseField(columnName = "masterUrl")
	String masterUrl;
	@DatabaseField(columnName = "slaveUrl")
	String slaveUrl;
	@DatabaseField(columnName = "localMasterUrl")
	String localMasterUrl;
	@DatabaseField(columnName = "localSlaveUrl")
	String localSlaveUrl;
	@DatabaseField(columnName = "officeWebUrl")
	String officeWebUrl;

	/**
	 * getCoursewareUrl returns this in place of coursewareUrl for online users in login state 2.
	 * localOrginUrl plays the same role for coursewareOrginUrl.
	 */
	@DatabaseField(columnName = "localUrl")
	String localUrl;
	@DatabaseField(columnName = "localOrginUrl")
	String localOrginUrl;
	@DatabaseField(columnName = "localIcon")
	String localIcon;
	
	
	
	/**
	 * Stores only the course id, and foreignAutoRefresh loads the CourseBean when this row is
	 * read. CourseBean's coursewareBeans collection matches on this column.
	 */
	@DatabaseField(canBeNull = true, columnName = "courseId", foreign = true, foreignAutoRefresh = true)
	CourseBean courseBean;
	
	/**
	 * Not annotated, so it is never stored, and a row read back from the database has a null tag.
	 */
	String tag;
	
	/**
	 * ORMLite uses this constructor when reading rows; both type codes stay at 0 here.
	 */
	public CoursewareBean() {
	
	}
	
	/**
	 * Builds an entry carrying only a tag. Both type codes start at -1 instead of the default 0,
	 * and all other fields stay null or 0.
	 */
	public CoursewareBean(String tag) {
		super();
		this.tag = tag;
		this.coursewareType = -1;
		this.coursewareType2 = -1;
	}
	
	public String getCoursewareId() {
		return coursewareId;
	}
	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}
	public String getCoursewareName() {
		return coursewareName;
	}
	public void setCoursewareName(String coursewareName) {
		this.coursewareName = coursewareName;
	}
	
	public int getCoursewareType() {
		return coursewareType;
	}
	
	public void setCoursewareType(int coursewareType) {
		this.coursewareType = coursewareType;
	}
	
	/**
	 * Returns localUrl only when LoginPrefs reports an online user whose login state is 2, and
	 * coursewareUrl otherwise. For example, online in state 2 gives localUrl and online in state 1
	 * gives coursewareUrl. An offline user gets coursewareUrl, and getLoginState is not called
	 * because && stops at the first false.
	 */
	public String getCoursewareUrl(Context context) {
		if (LoginPrefs.isOnlineUser(context) && LoginPrefs.getLoginState(context) == 2) {
			return localUrl;
		} else {
			return coursewareUrl;
		}
	}
	
	public String getCoursewareOrginUrl(Context context) {
		if (LoginPrefs.isOnlineUser(context) && LoginPrefs.getLoginState(context) == 2) {
			return localOrginUrl;
		} else {
			return coursewareOrginUrl;
		}
	}
	
	public void setCoursewareOrginUrl(String coursewareOrginUrl) {
		this.coursewareOrginUrl = coursewareOrginUrl;
	}
	
	/**
	 * Sets only the remote field, so a later getCoursewareUrl may still return localUrl instead of
	 * this value.
	 */
	public void setCoursewareUrl(String coursewareUrl) {
		this.coursewareUrl = coursewareUrl;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public String getCoursewareIcon() {
		return coursewareIcon;
	}

	public void setCoursewareIcon(String coursewareIcon) {
		this.coursewareIcon = coursewareIcon;
	}

	public CourseBean getCourseBean() {
		return courseBean;
	}

	public void setCourseBean(CourseBean courseBean) {
		this.courseBean = courseBean;
	}

	public String getCoursewareImg() {
		return coursewareImg;
	}

	public void setCoursewareImg(String coursewareImg) {
		this.coursewareImg = coursewareImg;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCoursewareType2() {
		return coursewareType2;
	}

	public void setCoursewareType2(int coursewareType2) {
		this.coursewareType2 = coursewareType2;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getUploadSource() {
		return uploadSource;
	}

	public void setUploadSource(int uploadSource) {
		this.uploadSource = uploadSource;
	}

	public String getMasterUrl() {
		return masterUrl;
	}

	public void setMasterUrl(String masterUrl) {
		this.masterUrl = masterUrl;
	}

	public String getSlaveUrl() {
		return slaveUrl;
	}

	public void setSlaveUrl(String slaveUrl) {
		this.slaveUrl = slaveUrl;
	}

	public String getLocalMasterUrl() {
		return localMasterUrl;
	}

	public void setLocalMasterUrl(String localMasterUrl) {
		this.localMasterUrl = localMasterUrl;
	}

	public String getLocalSlaveUrl() {
		return localSlaveUrl;
	}

	public String getOfficeWebUrl() {
		return officeWebUrl;
	}

	public void setOfficeWebUrl(String officeWebUrl) {
		this.officeWebUrl = officeWebUrl;
	}

	public void setLocalSlaveUrl(String localSlaveUrl) {
		this.localSlaveUrl = localSlaveUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getLocalOrginUrl() {
		return localOrginUrl;
	}

	public void setLocalOrginUrl(String localOrginUrl) {
		this.localOrginUrl = localOrginUrl;
	}

	public String getLocalIcon() {
		return localIcon;
	}

	public void setLocalIcon(String localIcon) {
		this.localIcon = localIcon;
	}
	
}
