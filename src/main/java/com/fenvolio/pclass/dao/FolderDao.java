/*
 * Manages FolderBean rows, keyed by Integer id, per course and per jid through an ORMLite Dao
 * taken from DbHelper. The lookups and the delete all filter on the jid column, together with
 * courseId where one is given; SQL errors are logged and yield null or no change.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.FolderBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class FolderDao {

	private DbHelper dbHelper;
	private Dao<FolderBean, Integer> dao;
	private Context context;
	public FolderDao(Context context){
		this.context=context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(FolderBean.class);
		} catch (SQLException e) {
			Logger.logError(FolderDao.class+"- "+e.toString());
			Logger.logError("FolderDao create e: "+e.toString());
		}
	}
	public void save(FolderBean cb){
		try {
			dao.createOrUpdate(cb);
		} catch (SQLException e) {
			Logger.logError("FolderDao add e: "+e.toString());
		}
	}
	public void deleteByCourseIdsAndJid(List<String> courseIds, String jid) {
		try {
			DeleteBuilder<FolderBean, Integer> deleteBuilder=dao.deleteBuilder();
			// A row is deleted only when its courseId is one of the listed ids and its jid
			// matches; for example ids [a, b] with jid x removes rows (a, x) and (b, x) but leaves
			// (a, y).
			deleteBuilder.where().in("courseId", courseIds).and().eq("jid", jid);
			deleteBuilder.delete();
		} catch (SQLException e) {
			Logger.logError("ClassDao delById e: "+e.toString());
		}
	}
	public FolderBean getByCourseIdAndJid(String courseId, String jid) {
		try {
			List<FolderBean> tempList = dao.queryBuilder().where().eq("courseId", courseId).and().eq("jid", jid).query();
			// Returns the first match, or null when none match.
			if (tempList != null && tempList.size() > 0) {
				return tempList.get(0);
			}
		} catch (SQLException e) {
			Logger.logError("FolderDao queryBy2Id e: "+e.toString());
		}
		return null;
	}
	public List<FolderBean> getByJid(String jid) {
		try {
			return dao.queryBuilder().where().eq("jid", jid).query();
		} catch (SQLException e) {
			Logger.logError("FolderDao queryForAll e: "+e.toString());
		}
		return null;
	}
}
