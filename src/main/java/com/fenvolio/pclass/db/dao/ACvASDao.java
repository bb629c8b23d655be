/*
 * Wrapper that saves ACvASBean rows and empties their table through the shared AppDatabaseHelper.
 * Each method logs errors rather than throwing them.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.ACvASBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ACvASDao {
    private AppDatabaseHelper dbHelper;
    private Dao<ACvASBean,Integer> dao;

    public ACvASDao(Context context) {
        try {
            this.dbHelper = AppDatabaseHelper.getInstance(context);
            // On failure dao is left null, and the error is logged twice.
            this.dao = this.dbHelper.getDao(ACvASBean.class);
        } catch (SQLException e) {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
            Logger.logError("GURDao create e: " + e.toString());
        }
    }

    public void save(ACvASBean bean) {
        try {
            // createOrUpdate inserts the bean, or updates the row whose id already exists.
            this.dao.createOrUpdate(bean);
        }
        catch (SQLException e)
        {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
            Logger.logError("GURDao add e: " + e.toString());
        }
    }

    public void clearAll(){
        try {
            // The helper already catches SQLException, so this catch only sees other runtime
            // exceptions.
            dbHelper.clearTable(ACvASBean.class);
        } catch (Exception e) {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
            Logger.logError("GURDao add e: " + e.toString());
        }
    }
}
