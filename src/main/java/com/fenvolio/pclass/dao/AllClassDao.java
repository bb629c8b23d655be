/*
 * Saves AllClassBean rows, keyed by String id, through an ORMLite Dao built in the constructor;
 * SQL errors are logged, not thrown.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.AllClassBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class AllClassDao {
	private DbHelper dbHelper;
	private Dao<AllClassBean, String> dao;
	private Context context;
	public AllClassDao(Context context){
		this.context=context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(AllClassBean.class);
		} catch (SQLException e) {
			Logger.logError("ClassDao create e: "+e.toString());
		}
	}
	public void save(AllClassBean cb){
		try {
			// Inserts a new row or overwrites the one with the same id, so saving the same bean
			// twice leaves one row.
			dao.createOrUpdate(cb);
		} catch (SQLException e) {
			Logger.logError("ClassDao add e: "+e.toString());
		}
	}
}
