/*
 * Stores and reads CoursewareBean rows, keyed by String id, through an ORMLite Dao from DbHelper.
 * It saves beans, looks one up by id, lists all rows and deletes those of one course, logging
 * errors instead of throwing them.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class CoursewareDao {

	private DbHelper dbHelper;
	private Dao<CoursewareBean, String> dao;
	private Context context;
	public CoursewareDao(Context context){
		this.context=context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(CoursewareBean.class);
		} catch (SQLException e) {
			Logger.logError(CoursewareDao.class+"- "+e.toString());
			Logger.logError("CoursewareDao create e: "+e.toString());
		}
	}
	public void save(CoursewareBean cb){
		try {
			dao.createOrUpdate(cb);
		} catch (SQLException e) {
			Logger.logError(CoursewareDao.class+"- "+e.toString());
			Logger.logError("CoursewareDao add e: "+e.toString());
		}
	}
	public CoursewareBean getById(String id) {
		CoursewareBean tempBean=null;
		try {
			// With no matching row, get(0) throws IndexOutOfBoundsException, which the broad catch
			// logs, so the method returns null.
			tempBean = dao.queryBuilder().where().eq("id", id).query().get(0);
		} catch (Exception e) {
			Logger.logError("CoursewareDao queryById e: "+e.toString());
		}
		return tempBean;
	}
	public List<CoursewareBean> getAll() {
		try {
			// A query builder with no where clause returns every row; null comes back only after
			// an exception.
			return dao.queryBuilder().query();
		} catch (Exception e) {
			Logger.logError("CoursewareDao queryById e: "+e.toString());
		}
		return null;
	}
	public void deleteByCourseId(String courseId) {
		try {
			DeleteBuilder<CoursewareBean, String> deleteBuilder = dao.deleteBuilder();
			// Deletes all courseware rows whose courseId equals the argument.
			deleteBuilder.where().eq("courseId", courseId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			Logger.logError("coursewareDaoOpe delByCourseID e: "+e.toString());
		}
	}


}
