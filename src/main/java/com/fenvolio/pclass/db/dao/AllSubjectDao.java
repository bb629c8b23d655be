/*
 * Saves and lists AllSubjectBean rows through the shared helper's cached Dao. SQL errors are
 * logged, not thrown.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.AllSubjectBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class AllSubjectDao {
    private Context context;
    private AppDatabaseHelper dbHelper;
    private Dao<AllSubjectBean, String> dao;

    public AllSubjectDao(Context context)
    {
        this.context = context;
        try
        {
            this.dbHelper = AppDatabaseHelper.getInstance(context);
            // A failure here is only logged and leaves dao null.
            this.dao = dbHelper.getDao(AllSubjectBean.class);
        }
        catch (SQLException e)
        {
            Logger.logError("ClassDao create e: " + e.toString());
        }
    }

    public void save(AllSubjectBean bean)
    {
        try
        {
            // Inserts or updates by the bean's id, so saving the same id twice keeps one row.
            this.dao.createOrUpdate(bean);
        }
        catch (SQLException e)
        {
            Logger.logError("ClassDao add e: " + e.toString());
        }
    }

    public List<AllSubjectBean> getAll()
    {
        List<AllSubjectBean> r = null;
        try
        {
            r = this.dao.queryForAll();
        }
        catch (SQLException e)
        {
            Logger.logError("ClassDao queryForAll e: " + e.toString());
        }
        // Returns null when the query fails and an empty list when the table has no rows, so
        // callers must handle both.
        return r;
    }
}
