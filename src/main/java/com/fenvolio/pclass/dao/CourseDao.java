/*
 * Keeps CourseBean rows, keyed by String id, in an ORMLite table: save inserts or updates, getAll
 * and getById read, and clear empties the table. SQL errors are logged and turned into null
 * results or no-ops instead of exceptions.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class CourseDao {
	
	private DbHelper dbHelper;
	private Dao<CourseBean, String> dao;
	private Context context;
	public CourseDao(Context context){
		this.context=context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(CourseBean.class);
		} catch (SQLException e) {
			Logger.logError("CourseDao create e: "+e.toString());
		}
	}
	
	public void save(CourseBean cb){
		try {
			dao.createOrUpdate(cb);
		} catch (SQLException e) {
			Logger.logError("CourseDao add e: "+e.toString());
		}
	}
	
	public List<CourseBean> getAll(){
		List<CourseBean> tempList=null;
		try {
			tempList=dao.queryForAll();
		} catch (SQLException e) {
			Logger.logError("CourseDao queryForAll e: "+e.toString());
		}
		return tempList;
	}

	public CourseBean getById(String courseId) {
		try {
			// Filters on the courseId column; if several rows match, only the first one returned
			// is used.
			List<CourseBean> list = dao.queryBuilder().where().eq("courseId", courseId).query();
			if (list.size() > 0) {
				return list.get(0);
			} else {
				return null;
			}
			
		}catch (Exception e){
			Logger.logError("CourseDao queryById e: "+e.toString());
			return null;
		}
	}

	public void clear() {
		try {
			// A delete builder with no where clause matches every row, so this removes the whole
			// table's contents.
			DeleteBuilder<CourseBean,String> deleteBuilder=dao.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			Logger.logError("courseDaoOpe queryForAll e: "+e.toString());
		}
		
	}
}
