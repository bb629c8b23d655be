/*
 * Stores UserBean rows, keyed by String id, through an ORMLite Dao from DbHelper and tracks a
 * reported flag in the isReport column. markReported sets that flag to 1 for a jid, and
 * getAllUsers returns only rows whose flag is 1. Errors are logged and never thrown.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.List;

public class UserDao {
	private DbHelper dbHelper;
	private Dao<UserBean, String> dao;
	private Context context;
	public UserDao(Context context){
		this.context=context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(UserBean.class);
		} catch (Exception e) {
			Logger.logError("UserDao create e: "+e.toString());
		}
	}
	public void save(UserBean ub){
		try {
			dao.createOrUpdate(ub);
		} catch (Exception e) {
			Logger.logError("UserDao add e: "+e.toString());
		}
	}
	public void markReported(String jid) {
		try {
			UpdateBuilder<UserBean, String> updateBuilder=dao.updateBuilder();
			updateBuilder.updateColumnValue("isReport", 1);
			updateBuilder.where().eq("jid", jid);
			updateBuilder.update();
		} catch (Exception e) {
			Logger.logError("UserDao report e: "+e.toString());
		}
	}
	public UserBean getByJid(String jid) {
		UserBean ub=null;
		try {
			// get(0) throws when no row has this jid, and the catch then leaves null as the
			// result.
			ub = dao.queryBuilder().where().eq("jid", jid).query().get(0);
		} catch (Exception e) {
			Logger.logError("UserDao queryById e: "+e.toString());
		}
		return ub;
	}
	public List<UserBean> getAllUsers() {
		try {
			// Only rows with isReport equal to 1 come back; null signals a failed query.
			return dao.queryBuilder().where().eq("isReport", 1).query();
		} catch (Exception e) {
			Logger.logError("UserDao isReport e: "+e.toString());
		}
		return null;
	}
}
