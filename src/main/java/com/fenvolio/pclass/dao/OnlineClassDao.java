/*
 * Stores OnlineClassBean rows, keyed by String id, and reads them back whole, first-only or by
 * classId through an ORMLite Dao from DbHelper. Single-row reads return null when nothing matches
 * or a query fails.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class OnlineClassDao {
	private DbHelper dbHelper;
	private Dao<OnlineClassBean, String> dao;
	private Context context;
	public OnlineClassDao(Context context){
		this.context=context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(OnlineClassBean.class);
		} catch (SQLException e) {
			Logger.logError("ClassDao create e: "+e.toString());
		}
	}
	public void save(OnlineClassBean cb){
		try {
			dao.createOrUpdate(cb);
		} catch (SQLException e) {
			Logger.logError("ClassDao add e: "+e.toString());
		}
	}
	public OnlineClassBean getFirst() {
		OnlineClassBean bean=null;
		try {
			// Loads every row only to take the first; on an empty table get(0) throws and is
			// caught, giving null.
			bean= dao.queryForAll().get(0);
		} catch (Exception e) {
			Logger.logError("ClassDao queryForOne e: "+e.toString());
		}
		return bean;
	}
	public List<OnlineClassBean> getAll() {
		List<OnlineClassBean> tempList=null;
		try {
			tempList=dao.queryForAll();
		} catch (SQLException e) {
			Logger.logError("ClassDao queryForAll e: "+e.toString());
		}
		return tempList;
	}
	public OnlineClassBean getByClassId(String classId) {
		try {
			List<OnlineClassBean> tempList=dao.queryBuilder().where().eq("classId", classId).query();
			// get(0) throws on an empty result, which the catch turns into null; with several
			// matches the first is returned.
			return tempList.get(0);
		} catch (Exception e) {
			Logger.logError("ClassDao queryForAll e: "+e.toString());
			return null;
		}
	}
	
}
