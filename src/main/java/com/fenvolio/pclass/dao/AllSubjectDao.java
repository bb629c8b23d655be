/*
 * Writes and reads AllSubjectBean rows, keyed by String id, through an ORMLite Dao taken from
 * DbHelper in the constructor. SQL errors are logged rather than thrown.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.AllSubjectBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class AllSubjectDao {
	private DbHelper dbHelper;
	private Dao<AllSubjectBean, String> dao;
	private Context context;
	public AllSubjectDao(Context context){
		this.context=context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(AllSubjectBean.class);
		} catch (SQLException e) {
			Logger.logError("ClassDao create e: "+e.toString());
		}
	}
	public void save(AllSubjectBean cb){
		try {
			dao.createOrUpdate(cb);
		} catch (SQLException e) {
			Logger.logError("ClassDao add e: "+e.toString());
		}
	}
	/**
	 * Returns every row, an empty list when the table is empty, and null when the query throws, so
	 * callers need to check for null.
	 */
	public List<AllSubjectBean> getAll() {
		List<AllSubjectBean> tempList=null;
		try {
			tempList=dao.queryForAll();
		} catch (SQLException e) {
			Logger.logError("ClassDao queryForAll e: "+e.toString());
		}
		return tempList;
	}
}
