/*
 * Maps a tb_all_subject row keyed by a caller-supplied subjectId, along with the tb_acas link rows
 * that point at it. classList is kept only in memory.
 */
package com.fenvolio.pclass.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "tb_all_subject")
public class AllSubjectBean implements Serializable{
	
	/**
	 * Because of id = true, the key is not generated, so the caller must set a unique subjectId
	 * before saving.
	 */
	@DatabaseField(id = true, columnName = "subjectId")
	int subjectId;
	
	@DatabaseField(columnName = "subjectName")
	String subjectName;
	
	/**
	 * ORMLite fills this from ACvASBean rows whose subjectId column refers to this subject,
	 * matched through their subjectBean field.
	 */
	@ForeignCollectionField
	private Collection<ACvASBean> aaBeans;
	
	/**
	 * Not annotated, so it is never stored and stays null until setClassList is called.
	 */
	List<AllClassBean> classList;
	
	public int getSubjectId() {
		return subjectId;
	}
	
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	
	public String getSubjectName() {
		return subjectName;
	}
	
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	
	public Collection<ACvASBean> getAaBeans() {
		return aaBeans;
	}
	
	public void setAaBeans(Collection<ACvASBean> aaBeans) {
		this.aaBeans = aaBeans;
	}
	
	public List<AllClassBean> getClassList() {
		return classList;
	}
	
	public void setClassList(List<AllClassBean> classList) {
		this.classList = classList;
	}
	
}
