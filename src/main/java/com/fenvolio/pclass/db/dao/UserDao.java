/*
 * Wraps an ORMLite Dao for UserBean rows looked up by jid. It tracks reported users through an
 * isReport column that markReported sets to 1 and queryReported filters on.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.UserBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.List;

public class UserDao {

	private Context context;
	
	private AppDatabaseHelper dbHelper;

	private Dao<UserBean, String> dao;
	
	public UserDao(Context context){
		this.context=context;
		try {
			dbHelper = AppDatabaseHelper.getInstance(context);
			dao = dbHelper.getDao(UserBean.class);
		} catch (Exception e) {
			Logger.logError("UserDao create e: " + e.toString());
		}
	}
	
	public void save(UserBean userBean){
		try {
			dao.createOrUpdate(userBean);
		} catch (Exception e) {
			Logger.logError("UserDao add e: " + e.toString());
		}
	}
	
	public UserBean queryByJid(String jid){
		UserBean userBean = null;
		try {
			// Returns the first row for the jid, or null when none matches, since the
			// IndexOutOfBoundsException from get(0) is caught.
			userBean = dao.queryBuilder().where().eq("jid", jid).query().get(0);
		} catch (Exception e) {
			Logger.logError("UserDao queryById e: " + e.toString());
		}
		return userBean;
	}
	
	public void markReported(String jid){
		try {
			UpdateBuilder<UserBean, String> ub = dao.updateBuilder();
			// where() is called on the same builder, so the update touches only rows with this
			// jid, and each of them gets isReport = 1.
			ub.updateColumnValue("isReport", 1).where().eq("jid", jid);
			ub.update();
		} catch (Exception e) {
			Logger.logError("UserDao report e: " + e.toString());
		}
	}
	
	public List<UserBean> queryReported(){
		// Stays null, not an empty list, when the query throws.
		List<UserBean> userBeans=null;
		try {
			userBeans = dao.queryBuilder().where().eq("isReport", 1).query();
		} catch (Exception e) {
			Logger.logError("UserDao isReport e: " + e.toString());
		}
		return userBeans;
	}
}
