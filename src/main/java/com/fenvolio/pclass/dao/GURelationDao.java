/*
 * Saves GURelation rows, keyed by Integer id, through an ORMLite Dao that DbHelper supplies in the
 * constructor.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class GURelationDao {
	private DbHelper dbHelper;
	private Dao<GURelation, Integer> dao;
	private Context context;
	public GURelationDao(Context context){
		this.context=context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(GURelation.class);
		} catch (SQLException e) {
			Logger.logError("GURDao create e: "+e.toString());
		}
	}
	public void save(GURelation g){
		try {
			// createOrUpdate inserts a new row or replaces the row that has the same id; SQL
			// errors are only logged.
			dao.createOrUpdate(g);
		} catch (SQLException e) {
			Logger.logError("GURDao add e: "+e.toString());
		}
	}
}
