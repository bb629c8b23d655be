/*
 * Saves GURelation rows through the shared helper's cached Dao and logs any SQL error.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.GURelation;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class GURelationDao
{
    private Context context;
    private AppDatabaseHelper dbHelper;
    private Dao<GURelation, Integer> dao;

    public GURelationDao(Context context)
    {
        this.context = context;
        try
        {
            this.dbHelper = AppDatabaseHelper.getInstance(context);
            // A failure here is only logged and leaves dao null.
            this.dao = dbHelper.getDao(GURelation.class);
        }
        catch (SQLException e)
        {
            Logger.logError("GURDao create e: " + e.toString());
        }
    }

    public void save(GURelation bean)
    {
        try
        {
            // Inserts or updates by the row's Integer id.
            this.dao.createOrUpdate(bean);
        }
        catch (SQLException e)
        {
            Logger.logError("GURDao add e: " + e.toString());
        }
    }
}
