/*
 * Saves, finds and deletes CoursewareBean rows through the shared helper's cached Dao. Errors are
 * logged, and some are logged twice, once with the class name and once with a fixed prefix.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class CoursewareDao {

    private Context context;
    private AppDatabaseHelper dbHelper;
    private Dao<CoursewareBean, String> dao;

    public CoursewareDao(Context context) {
        this.context = context;
        try {
            this.dbHelper = AppDatabaseHelper.getInstance(context);
            // A failure here is logged twice and leaves dao null.
            this.dao = this.dbHelper.getDao(CoursewareBean.class);
        } catch (SQLException e){
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
            Logger.logError("CoursewareDao create e: "+e.toString());
        }
    }

    public void save(CoursewareBean bean){
        try {
            // Inserts or updates by the bean's id.
            this.dao.createOrUpdate(bean);
        } catch (SQLException e) {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
            Logger.logError("CoursewareDao add e: "+e.toString());
        }
    }

    public CoursewareBean findById(String id) {
        CoursewareBean result = null;
        try {
            // Filters on the id column, so at most the first match is used.
            List<CoursewareBean> list = this.dao.queryBuilder().where().eq("id", id).query();
            // There is no size check: an empty result throws IndexOutOfBoundsException, which the
            // Exception catch logs before null is returned.
            result = list.get(0);
        } catch (Exception e) {
            Logger.logError("CoursewareDao queryById e: "+e.toString());
        }
        return result;
    }

    public void deleteAll(){
        try {
            // With no where clause, every row is deleted.
            DeleteBuilder<CoursewareBean, String> deleteBuilder = this.dao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
            Logger.logError("coursewareDaoOpe queryForAll e: "+e.toString());
        }

    }

    public void deleteByCourseId(String courseId){
        try {
            DeleteBuilder<CoursewareBean, String> deleteBuilder = this.dao.deleteBuilder();
            // Removes only the rows whose courseId equals the argument.
            deleteBuilder.where().eq("courseId",courseId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Logger.logError("coursewareDaoOpe delByCourseID e: "+e.toString());
        }
    }
}
