/*
 * Saves AllClassBean rows through the shared helper's cached Dao and logs any SQL error.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.AllClassBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class AllClassDao
{
    private Context context;
    private AppDatabaseHelper dbHelper;
    private Dao<AllClassBean, String> dao;

    public AllClassDao(Context context)
    {
        this.context = context;
        try
        {
            this.dbHelper = AppDatabaseHelper.getInstance(context);
            // A failure here is only logged and leaves dao null.
            this.dao = dbHelper.getDao(AllClassBean.class);
        }
        catch (SQLException e)
        {
            Logger.logError("ClassDao create e: " + e.toString());
        }
    }

    public void save(AllClassBean bean)
    {
        try
        {
            // Inserts when no row has the bean's id; otherwise it updates that row.
            this.dao.createOrUpdate(bean);
        }
        catch (SQLException e)
        {
            Logger.logError("ClassDao add e: " + e.toString());
        }
    }
}
