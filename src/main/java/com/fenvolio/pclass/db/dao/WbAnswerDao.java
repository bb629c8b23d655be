/*
 * Wraps an ORMLite Dao for WbAnswerBean with save, query-all, query-by-user and delete-all calls.
 * Database errors are logged through Logger instead of being thrown.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WbAnswerDao {

	private Context context;
	
	private AppDatabaseHelper dbHelper;

	private Dao<WbAnswerBean, String> dao;
	
	public WbAnswerDao(Context context){
		this.context=context;
		try {
			dbHelper = AppDatabaseHelper.getInstance(context);
			dao = dbHelper.getDao(WbAnswerBean.class);
		} catch (SQLException e) {
			Logger.logError("WbAnswerDao create e: " + e.toString());
		}
	}
	
	/**
	 * 保存WbAnswerBean
	 * @param wbAnswerBean
	 */
	public WbAnswerBean save(WbAnswerBean wbAnswerBean) {
		// Returns the saved bean, or null when createOrUpdate throws, so callers can detect a
		// failed write by the null result.
		try {
			dao.createOrUpdate(wbAnswerBean);
		} catch (SQLException e) {
			Logger.logError("WbAnswerDao add e: " + e.toString());
			return null;
		} 
		return wbAnswerBean;
	}

	/**
	 * 获取全部WbAnswerBean
	 */
	public List<WbAnswerBean> queryAll() {
		// Returned still empty if queryForAll throws.
		List<WbAnswerBean> wbAnswerBeanList = new ArrayList<WbAnswerBean>();
		try {
			wbAnswerBeanList = dao.queryForAll();
		} catch (SQLException e) {
			Logger.logError("WbAnswerDao queryForAll e: " + e.toString());
		}
		return wbAnswerBeanList;
	}

	/**
	 * 通过userId获取WbAnswerBean
	 * @param userId
	 */
	public WbAnswerBean queryByUserId(String userId) {
		WbAnswerBean wbAnswerBean = null;
		try {
			// Returns the first matching row. With no match, get(0) throws
			// IndexOutOfBoundsException, which is caught here, so the result is null.
			wbAnswerBean = dao.queryBuilder().where().eq("userId", userId).query().get(0);
		} catch (Exception e) {
			Logger.logError("WbAnswerBean queryById e: " + e.toString());
		}
		return wbAnswerBean;
	}

	/**
	 * 删除全部WbAnswerBean
	 */
	public void deleteAll() {
		try {
			// With no where clause, the delete builder removes every row in the table.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			Logger.logError("WbAnswerDao queryForAll e: " + e.toString());
		}
	}
	

}
