/*
 * Stores ACvASBean rows, keyed by Integer id, through an ORMLite Dao taken from DbHelper when the
 * object is built. Errors from every call are logged and swallowed, so callers never see a
 * failure.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.ACvASBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ACvASDao {
	private DbHelper dbHelper;
	private Dao<ACvASBean, Integer> dao;

	public ACvASDao(Context context) {
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(ACvASBean.class);
		} catch (SQLException e) {
			Logger.logError(ACvASDao.class+"- "+e.toString());
			Logger.logError("GURDao create e: "+e.toString());
		}
	}

	public void save(ACvASBean g) {
		try {
			// ORMLite inserts the bean when its id has no row yet and updates that row otherwise.
			dao.createOrUpdate(g);
		} catch (SQLException e) {
			Logger.logError(ACvASDao.class+"- "+e.toString());
			Logger.logError("GURDao add e: "+e.toString());
		}
	}
	
	public void clear() {
		try {
			dbHelper.clearTable(ACvASBean.class);
		} catch (Exception e) {
			Logger.logError(ACvASDao.class+"- "+e.toString());
			Logger.logError("GURDao add e: "+e.toString());
		}
	}
}
