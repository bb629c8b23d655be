/*
 * Saves, lists, looks up and deletes CourseBean rows through the shared helper's cached Dao. Each
 * method logs failures, and queries then return null instead of throwing.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.CourseBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class CourseDao {

    private Context context;
    private AppDatabaseHelper dbHelper;
    private Dao<CourseBean,String> dao;

    public CourseDao(Context context) {
        this.context = context;
        try {
            this.dbHelper = AppDatabaseHelper.getInstance(context);
            // A failure here is only logged and leaves dao null.
            this.dao = this.dbHelper.getDao(CourseBean.class);
        } catch (SQLException e){
            Logger.logError("CourseDao create e: "+e.toString());
        }
    }

    public void save(CourseBean bean) {
        try {
            // Inserts or updates by the bean's id.
            this.dao.createOrUpdate(bean);
        }
        catch (SQLException e)
        {
            Logger.logError("CourseDao add e: " + e.toString());
        }
    }

    public List<CourseBean> getAll() {
        List<CourseBean> r = null;
        try {
            // Gives null on failure and an empty list for an empty table.
            r = this.dao.queryForAll();
        }
        catch (SQLException e)
        {
            Logger.logError("CourseDao queryForAll e: " + e.toString());
        }
        return r;
    }

    public CourseBean findById(String id) {
        CourseBean r = null;
        try {
            // Matches on the courseId column; when several rows match, the first one returned is
            // used, and no match gives null.
            List<CourseBean> list = this.dao.queryBuilder().where().eq("courseId", id).query();
            if (list.size() > 0) {
                r = list.get(0);
            }
        }
        catch (Exception e)
        {
            Logger.logError("CourseDao queryById e: " + e.toString());
        }
        return r;
    }

    public void deleteAll() {
        try {
            // With no where clause, the builder deletes every row in the table.
            DeleteBuilder<CourseBean,String> deleteBuilder = this.dao.deleteBuilder();
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            Logger.logError("courseDaoOpe queryForAll e: " + e.toString());
        }
    }

}
