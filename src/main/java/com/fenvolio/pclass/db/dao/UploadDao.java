/*
 * Keeps a per-jid ordered queue of UploadBean rows. queryLastOrderNum gives the order number for
 * the next entry, and queryNext returns the entry with the lowest orderId. Errors are logged, so
 * lookups return 0, null or false instead of throwing.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.UploadBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class UploadDao {

	private final String TAG = "UploadDao:";
	private Context context;

	private AppDatabaseHelper dbHelper;

	private Dao<UploadBean, String> dao;

	public UploadDao(Context context) {
		this.context = context;
		try {
			dbHelper = AppDatabaseHelper.getInstance(context);
			dao = dbHelper.getDao(UploadBean.class);
		} catch (SQLException e) {
			Logger.logError(TAG + "create e: " + e.toString());
		}
	}

	public void save(UploadBean bean) {
		try {
			dao.createOrUpdate(bean);
		} catch (SQLException e) {
			Logger.logError(TAG + "add e: " + e.toString());
		}
	}

	/**
	 * Loads every row for the jid sorted by ascending orderId and returns the last orderId plus 1.
	 * For orderIds 0, 1 and 4 it returns 5. With no rows, or on error, it returns 0.
	 */
	public int queryLastOrderNum(String jid) {
		int uploadNum = 0;
		try {
			List<UploadBean> allUpload = dao.queryBuilder().orderBy("orderId", true).where().eq("jid", jid).query();
			if (allUpload != null && allUpload.size() != 0)
				uploadNum = allUpload.get(allUpload.size() - 1).getOrderId() + 1;
		} catch (Exception e) {
			Logger.logError(TAG + "queryLastUploadNum e: " + e.toString());
		}
		return uploadNum;
	}

	public UploadBean queryNext(String jid) {
		try {
			// The same ascending sort puts the lowest orderId first, so a jid's entries come out
			// in the order they were numbered.
			List<UploadBean> allUpload = dao.queryBuilder().orderBy("orderId", true).where().eq("jid", jid).query();
			if (allUpload != null && allUpload.size() != 0)
				return allUpload.get(0);
		} catch (Exception e) {
			Logger.logError(TAG + "queryNext e: " + e.toString());
		}
		return null;
	}

	public UploadBean queryByRidAndJid(int rid, String jid) {
		try {
			// Returns the first row matching both rid and jid. With no match, get(0) throws, which
			// is caught and turned into null.
			return dao.queryBuilder().where().eq("rid", rid).and().eq("jid", jid).query().get(0);
		} catch (Exception e) {
			Logger.logError(TAG + "queryById e: " + e.toString());
		}
		return null;
	}

	public boolean deleteByRidAndJid(int rid, String jid) {
		try {
			DeleteBuilder<UploadBean, String> db;
			db = dao.deleteBuilder();
			db.where().eq("rid", rid).and().eq("jid", jid);
			// true only means no exception was thrown. It is also returned when no row matched.
			db.delete();
			return true;
		} catch (Exception e) {
			Logger.logError(TAG + "deleteById e: " + e.toString());
		}
		return false;
	}

	public boolean deleteById(int id) {
		try {
			DeleteBuilder<UploadBean, String> db;
			db = dao.deleteBuilder();
			db.where().eq("id", id);
			db.delete();
			return true;
		} catch (Exception e) {
			Logger.logError(TAG + "deleteById e: " + e.toString());
		}
		return false;
	}
}
