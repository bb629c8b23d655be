/*
 * Saves GroupBean rows through the shared helper's cached Dao and logs any SQL error.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.GroupBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class GroupDao
{
    private Context context;
    private AppDatabaseHelper dbHelper;
    private Dao<GroupBean, String> dao;

    public GroupDao(Context context)
    {
        this.context = context;
        try
        {
            this.dbHelper = AppDatabaseHelper.getInstance(context);
            // A failure here is only logged and leaves dao null.
            this.dao = dbHelper.getDao(GroupBean.class);
        }
        catch (SQLException e)
        {
            Logger.logError("GroupDao create e: " + e.toString());
        }
    }

    public void save(GroupBean bean)
    {
        try
        {
            // Inserts or updates by the bean's id.
            this.dao.createOrUpdate(bean);
        }
        catch (SQLException e)
        {
            Logger.logError("GroupDao add e: " + e.toString());
        }
    }
}
