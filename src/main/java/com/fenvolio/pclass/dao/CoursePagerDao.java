/*
 * Stores CoursePagerBean rows, keyed by String id, and can drop every row that belongs to one
 * course. The ORMLite Dao is fetched from DbHelper in the constructor, which sits above the field
 * declarations but fills them the same way.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.CoursePagerBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class CoursePagerDao {

	public CoursePagerDao(Context context) {
		this.context=context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao=dbHelper.getDao(CoursePagerBean.class);
		} catch (SQLException e) {
			Logger.logError("ClassDao create e: "+e.toString());
		}
	}

	private DbHelper dbHelper;
	private Dao<CoursePagerBean, String> dao;
	private Context context;

	public void save(CoursePagerBean pb){
		try {
			dao.createOrUpdate(pb);
		} catch (SQLException e) {
			Logger.logError("pagerDaoOpe add e: "+e.toString());
		}
	}
	
	
	public void deleteByCourseId(String courseId){
		try {
			DeleteBuilder<CoursePagerBean,String> deleteBuilder=dao.deleteBuilder();
			// Only rows whose courseId column equals the argument are deleted; a course with no
			// rows deletes nothing.
			deleteBuilder.where().eq("courseId",courseId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			Logger.logError("pagerDaoOpe delByCourseID e: "+e.toString());
		}
	}
}
