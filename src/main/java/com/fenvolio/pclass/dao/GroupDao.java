/*
 * Saves GroupBean rows, keyed by String id, with an ORMLite Dao obtained from DbHelper when
 * constructed.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class GroupDao {
	private DbHelper dbHelper;
	private Dao<GroupBean, String> dao;
	private Context context;
	public GroupDao(Context context){
		this.context=context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(GroupBean.class);
		} catch (SQLException e) {
			Logger.logError("GroupDao create e: "+e.toString());
		}
	}
	public void save(GroupBean gb){
		try {
			// Inserts when no row has this id and updates that row otherwise; a SQLException is
			// logged and dropped.
			dao.createOrUpdate(gb);
		} catch (SQLException e) {
			Logger.logError("GroupDao add e: "+e.toString());
		}
	}
}
