/*
 * Saves and reads OnlineClassBean rows through the shared helper's cached Dao. Reads return null
 * on any failure, and errors are logged rather than thrown.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.OnlineClassBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class OnlineClassDao {

    private Context context;
    private AppDatabaseHelper dbHelper;
    private Dao<OnlineClassBean,String> dao;

    public OnlineClassDao(Context context) {
        this.context = context;
        try {
            this.dbHelper = AppDatabaseHelper.getInstance(context);
            // A failure here is only logged and leaves dao null.
            this.dao = this.dbHelper.getDao(OnlineClassBean.class);
        } catch (SQLException e){
            Logger.logError("ClassDao create e: "+e.toString());
        }
    }

    public void save(OnlineClassBean bean) {
        try {
            // Inserts or updates by the bean's id.
            this.dao.createOrUpdate(bean);
        }
        catch (SQLException e)
        {
            Logger.logError("ClassDao add e: " + e.toString());
        }
    }

    public List<OnlineClassBean> getAll() {
        List<OnlineClassBean> r = null;
        try {
            // Gives null on failure and an empty list for an empty table.
            r = this.dao.queryForAll();
        }
        catch (SQLException e)
        {
            Logger.logError("ClassDao queryForAll e: " + e.toString());
        }
        return r;
    }

    public OnlineClassBean findFirst() {
        OnlineClassBean r = null;
        try {
            // Loads every row to take the first one; an empty table throws
            // IndexOutOfBoundsException, which is caught, so null is returned.
            r = this.dao.queryForAll().get(0);
        }
        catch (Exception e)
        {
            Logger.logError("ClassDao queryForOne e: " + e.toString());
        }
        return r;
    }

    public OnlineClassBean findByClassId(String id) {
        OnlineClassBean r = null;
        try {
            // Filters on the classId column; no match makes get(0) throw, which is logged, and
            // null is returned.
            List<OnlineClassBean> list = this.dao.queryBuilder().where().eq("classId", id).query();
            r = list.get(0);
        }
        catch (Exception e)
        {
            Logger.logError("ClassDao queryForAll e: " + e.toString());
        }
        return r;
    }
}
