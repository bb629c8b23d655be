/*
 * Maps a tb_course row keyed by courseId, holding the course name and two stored counts. Its
 * courseware and test paper rows point back through their courseId column and are exposed here as
 * ORMLite foreign collections. docList and mediaList are plain in-memory lists of CoursewareBean
 * for callers to fill. They are neither stored nor derived from the collections here.
 */
package com.fenvolio.pclass.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "tb_course")
public class CourseBean implements Serializable {
	
	@DatabaseField(id = true, columnName = "courseId")
	String courseId;
	
	@DatabaseField(columnName = "courseName")
	String courseName;
	
	/**
	 * Stored as given, and nothing here keeps it in step with the size of coursewareBeans. The
	 * same holds for testPaperNum and coursePagerBeans.
	 */
	@DatabaseField(columnName = "coursewareNum")
	int coursewareNum;
	
	@DatabaseField(columnName = "testPaperNum")
	int testPaperNum;
	
	/**
	 * Not annotated, so it is not stored and stays null until setDocList is called; mediaList
	 * behaves the same way.
	 */
	List<CoursewareBean> docList;
	
	List<CoursewareBean> mediaList;
	
	/**
	 * ORMLite fills this from CoursewareBean rows whose courseId column matches this course.
	 * coursePagerBeans is filled the same way from CoursePagerBean rows.
	 */
	@ForeignCollectionField
	private Collection<CoursewareBean> coursewareBeans;
	
	@ForeignCollectionField
	private Collection<CoursePagerBean> coursePagerBeans;
	
	public Collection<CoursewareBean> getCoursewareBeans() {
		return coursewareBeans;
	}
	
	public Collection<CoursePagerBean> getCoursePagerBeans() {
		return coursePagerBeans;
	}
	
	public void setCoursePagerBeans(Collection<CoursePagerBean> coursePagerBeans) {
		this.coursePagerBeans = coursePagerBeans;
	}
	
	public void setCoursewareBeans(Collection<CoursewareBean> coursewareBeans) {
		this.coursewareBeans = coursewareBeans;
	}
	
	public String getCourseId() {
		return courseId;
	}
	
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	
	public String getCourseName() {
		return courseName;
	}
	
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	
	public int getCoursewareNum() {
		return coursewareNum;
	}
	
	public void setCoursewareNum(int coursewareNum) {
		this.coursewareNum = coursewareNum;
	}
	
	public int getTestPaperNum() {
		return testPaperNum;
	}
	
	public void setTestPaperNum(int testPaperNum) {
		this.testPaperNum = testPaperNum;
	}
	
	public List<CoursewareBean> getDocList() {
		return docList;
	}
	
	public void setDocList(List<CoursewareBean> docList) {
		this.docList = docList;
	}
	
	public List<CoursewareBean> getMediaList() {
		return mediaList;
	}
	
	public void setMediaList(List<CoursewareBean> mediaList) {
		this.mediaList = mediaList;
	}
	
	
	
	
}
