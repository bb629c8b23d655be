/*
 * Wraps an ORMLite Dao for PtAnswerBean and logs database exceptions through Logger instead of
 * throwing them. createAnswer builds a bean and writes it through save, and queryByUserId reads a
 * bean back by its userId column.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.PtAnswerBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PtAnswerDao {

	private Context context;
	
	private AppDatabaseHelper dbHelper;

	private Dao<PtAnswerBean, String> dao;
	
	/**
	 * Gets the DAO from the shared AppDatabaseHelper instance. If getDao throws, the error is
	 * logged and dao stays null.
	 */
	public PtAnswerDao(Context context){
		this.context=context;
		try {
			dbHelper = AppDatabaseHelper.getInstance(context);
			dao = dbHelper.getDao(PtAnswerBean.class);
		} catch (SQLException e) {
			Logger.logError("PtAnswerBean create e: " + e.toString());
		}
	}
	
	/**
	 * 保存PtAnswerBean
	 * @param ptAnswerBean
	 */
	public void save(PtAnswerBean ptAnswerBean) {
        Logger.logTest("http ptAnswerBean: " + ptAnswerBean.getUserAnswerStr());
		try {
			// createOrUpdate inserts the bean, or updates the existing row when one with the same
			// id is present.
			dao.createOrUpdate(ptAnswerBean);
		} catch (SQLException e) {
			Logger.logError("PtAnswerBean add e: " + e.toString());
		} 
	}

	/**
	 * 创建并保存PtAnswerBean
	 * @param userId
	 * @param userAnswer
	 */
	public PtAnswerBean createAnswer(String userId,String userAnswer){
		PtAnswerBean ptAnswerBean = null;
		try {
			ptAnswerBean = new PtAnswerBean();
			ptAnswerBean.setUserId(userId);
			ptAnswerBean.setUserAnswerStr(userAnswer);
			// save handles its own SQLException, so a failed write still returns the bean. Only an
			// exception raised outside save makes this method return null.
			save(ptAnswerBean);
		} catch (Exception e) {
			Logger.logError("PtAnswerBean add e: " + e.toString());
			ptAnswerBean = null;
		}
		return ptAnswerBean;
	}

	/**
	 * 获取全部PtAnswerBean
	 */
	public List<PtAnswerBean> queryAll() {
		// This empty list is returned if the query throws.
		List<PtAnswerBean> ptAnswerBeanList = new ArrayList<PtAnswerBean>();
		try {
			ptAnswerBeanList = dao.queryForAll();
		} catch (SQLException e) {
			Logger.logError("PtAnswerBean queryForAll e: " + e.toString());
		}
		return ptAnswerBeanList;
	}

	/**
	 * 通过userId获取PtAnswerBean
	 * @param userId
	 */
	public PtAnswerBean queryByUserId(String userId) {
		PtAnswerBean ptAnswerBean = null;
		try {
			// Takes the first matching row. With no match, get(0) throws
			// IndexOutOfBoundsException, which is caught, so null is returned.
			ptAnswerBean = dao.queryBuilder().where().eq("userId", userId).query().get(0);
		} catch (Exception e) {
			Logger.logError("PtAnswerBean queryById e: " + e.toString());
		}
		return ptAnswerBean;
	}

	/**
	 * 删除全部PtAnswerBean
	 */
	public void deleteAll() {
		try {
			// A delete builder with no where clause removes every row of the table.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			Logger.logError("PtAnswerBean queryForAll e: " + e.toString());
		}
	}
	

}
