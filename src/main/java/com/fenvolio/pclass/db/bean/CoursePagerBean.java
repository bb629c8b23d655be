/*
 * Maps a tb_coursepager row keyed by its own id. It holds a test paper's id, name and its
 * objective and subjective item counts, and links to a CourseBean through the courseId column.
 */
package com.fenvolio.pclass.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_coursepager")
public class CoursePagerBean implements Serializable {
	
	/**
	 * This id is the primary key and is separate from testPaperId. Nothing here stops the same
	 * testPaperId from appearing in several rows with different ids.
	 */
	@DatabaseField(id = true, columnName = "id")
	String id;
	@DatabaseField(columnName = "testPaperId")
	String testPaperId;
	@DatabaseField(columnName = "testPaperName")
	String testPaperName;
	@DatabaseField(columnName = "objectiveItemNum")
	int objectiveItemNum;
	@DatabaseField(columnName = "subjectiveItemNum")
	int subjectiveItemNum;
	/**
	 * Only the course's id is stored. foreignAutoRefresh loads the CourseBean when the row is
	 * read, and canBeNull lets a paper be saved with no course. CourseBean's coursePagerBeans
	 * collection matches on this column.
	 */
	@DatabaseField(canBeNull = true, columnName = "courseId", foreign = true, foreignAutoRefresh = true)
	CourseBean courseBean;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getTestPaperId() {
		return testPaperId;
	}
	
	public void setTestPaperId(String testPaperId) {
		this.testPaperId = testPaperId;
	}
	
	public String getTestPaperName() {
		return testPaperName;
	}
	
	public void setTestPaperName(String testPaperName) {
		this.testPaperName = testPaperName;
	}
	
	public int getObjectiveItemNum() {
		return objectiveItemNum;
	}
	
	public void setObjectiveItemNum(int objectiveItemNum) {
		this.objectiveItemNum = objectiveItemNum;
	}
	
	public int getSubjectiveItemNum() {
		return subjectiveItemNum;
	}
	
	public void setSubjectiveItemNum(int subjectiveItemNum) {
		this.subjectiveItemNum = subjectiveItemNum;
	}
	
	public CourseBean getCourseBean() {
		return courseBean;
	}
	
	public void setCourseBean(CourseBean courseBean) {
		this.courseBean = courseBean;
	}
	
}
