/*
 * Maintains RecordBean rows, keyed by Integer id, through an ORMLite Dao from DbHelper. Besides
 * whole-bean saves it changes single columns, progress, state or duration, of the row with a given
 * id, and deletes rows by a list of ids. Every SQL error is logged and swallowed.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class RecordDao {

	private DbHelper dbHelper;
	private Dao<RecordBean, Integer> dao;
	private Context context;
	public RecordDao(Context context){
		this.context=context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(RecordBean.class);
		} catch (SQLException e) {
			Logger.logError("RecordDao create e: "+e.toString());
		}
	}
	public void save(RecordBean cb){
		try {
			dao.createOrUpdate(cb);
		} catch (SQLException e) {
			Logger.logError("RecordDao add e: "+e.toString());
		}
	}
	public void updateProgress(int id, int progress) {
		try {
			UpdateBuilder<RecordBean, Integer> updateBuilder=dao.updateBuilder();
			// An id with no row updates nothing and raises no error.
			updateBuilder.where().eq("id", id);
			// Only the progress column is set, so other fields of the row keep their stored
			// values; for example id 3 with progress 50 sets just row 3's progress to 50.
			updateBuilder.updateColumnValue("progress", progress);
			updateBuilder.update();
		} catch (SQLException e) {
			Logger.logError("RecordDao updateProgress e: "+e.toString());
		}
		
	}
	public void updateState(int id, int state) {
		try {
			UpdateBuilder<RecordBean, Integer> updateBuilder=dao.updateBuilder();
			updateBuilder.where().eq("id", id);
			updateBuilder.updateColumnValue("state", state);
			updateBuilder.update();
		} catch (SQLException e) {
			Logger.logError("RecordDao updateState e: "+e.toString());
		}
	}
	public void deleteByIds(List ids) {
		try {
			DeleteBuilder<RecordBean, Integer> deleteBuilder=dao.deleteBuilder();
			// ids is a raw List; rows whose id is in it are deleted, for example [1, 4] removes
			// rows 1 and 4.
			deleteBuilder.where().in("id",ids);
			deleteBuilder.delete();
		} catch (SQLException e) {
			Logger.logError("RecordDao delById e: "+e.toString());
		}
	}
	public void updateDuration(int id, int duration) {
		try {
			UpdateBuilder<RecordBean, Integer> updateBuilder=dao.updateBuilder();
			updateBuilder.where().eq("id", id);
			updateBuilder.updateColumnValue("duration", duration);
			updateBuilder.update();
		} catch (SQLException e) {
			Logger.logError("RecordDao updateDuration e: "+e.toString());
		}
		
	}
	
}
