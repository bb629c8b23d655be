/*
 * Saves CoursePagerBean rows and deletes them either all at once or by course, through the shared
 * helper's cached Dao. SQL errors are logged, not thrown.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.CoursePagerBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class CoursePagerDao {

    private Context context;
    private AppDatabaseHelper dbHelper;
    private Dao<CoursePagerBean,String> dao;


    public CoursePagerDao(Context context) {
        this.context = context;
        try {
            this.dbHelper = AppDatabaseHelper.getInstance(context);
            // A failure here is only logged and leaves dao null.
            this.dao = this.dbHelper.getDao(CoursePagerBean.class);
        } catch (SQLException e){
            Logger.logError("ClassDao create e: "+e.toString());
        }
    }

    public void save(CoursePagerBean bean){
        try {
            // Inserts or updates by the bean's id.
            this.dao.createOrUpdate(bean);
        } catch (SQLException e) {
            Logger.logError("pagerDaoOpe add e: "+e.toString());
        }
    }

    public void deleteAll(){
        try {
            // With no where clause, every row is deleted.
            DeleteBuilder<CoursePagerBean, String> deleteBuilder = this.dao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            Logger.logError("pagerDaoOpe queryForAll e: "+e.toString());
        }
    }

    public void deleteByCourseId(String courseId){
        try {
            DeleteBuilder<CoursePagerBean, String> deleteBuilder = this.dao.deleteBuilder();
            // Only rows whose courseId equals the argument are removed; an id that matches nothing
            // deletes nothing.
            deleteBuilder.where().eq("courseId",courseId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Logger.logError("pagerDaoOpe delByCourseID e: "+e.toString());
        }
    }

}
