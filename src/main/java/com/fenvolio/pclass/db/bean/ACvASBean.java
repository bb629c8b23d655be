/*
 * Maps one tb_acas row pairing an AllClassBean with an AllSubjectBean through the classId and
 * subjectId foreign columns. Because of foreignAutoRefresh, ORMLite loads both referenced objects
 * whenever a row is read.
 */
package com.fenvolio.pclass.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_acas")
public class ACvASBean implements Serializable {
	
	/**
	 * Assigned by the database on insert, so a new row holds 0 until it is created.
	 */
	@DatabaseField(generatedId = true)
	int rid;
	
	@DatabaseField(columnName = "classId", canBeNull = true, foreign = true, foreignAutoRefresh = true)
	private AllClassBean classBean;
	
	@DatabaseField(columnName = "subjectId", canBeNull = true, foreign = true, foreignAutoRefresh = true)
	private AllSubjectBean subjectBean;
	
	/**
	 * ORMLite needs this no-argument constructor to build objects for the rows it reads.
	 */
	public ACvASBean() {
	
	}
	
	public ACvASBean(AllClassBean classBean, AllSubjectBean subjectBean) {
		super();
		this.classBean = classBean;
		this.subjectBean = subjectBean;
	}
	
	public AllClassBean getClassBean() {
		return classBean;
	}
	
	public void setClassBean(AllClassBean classBean) {
		this.classBean = classBean;
	}
	
	public AllSubjectBean getSubjectBean() {
		return subjectBean;
	}
	
	public void setSubjectBean(AllSubjectBean subjectBean) {
		this.subjectBean = subjectBean;
	}
	
	
}
