/*
 * Wraps the ORMLite DAO for answer rows, keyed by a String id, which the constructor gets once
 * from the shared DbHelper. Every operation catches database errors, logs them and returns a
 * fallback (null, an empty list, or nothing) instead of throwing. save is an alias of add, and
 * queryByUserId is an alias of findByUserId.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WbAnswerDao {

    private Dao<WbAnswerBean, String> dao;
    private DbHelper dbHelper;
    private Context context;
    /**
     * If getDao throws, the error is logged and dao stays null.
     */
    public WbAnswerDao(Context context) {
        this.context = context;
        try {
            dbHelper = DbHelper.getInstance(context);
            dao = dbHelper.getDao(WbAnswerBean.class);
        } catch (SQLException e) {
            Logger.logError("WbAnswerDao create e: " + e.toString());
        }
    }


    public WbAnswerBean add(WbAnswerBean bean) {
        try {
            // createOrUpdate inserts the row, or updates it when a row with the same id already
            // exists.
            dao.createOrUpdate(bean);
            return bean;
        } catch (SQLException e) {
            Logger.logError("WbAnswerDao add e: " + e.toString());
            return null;
        }
    }

    public WbAnswerBean save(WbAnswerBean bean) {
        return add(bean);
    }

    public WbAnswerBean queryByUserId(String userId) {
        return findByUserId(userId);
    }

    public List<WbAnswerBean> queryAll() {
        List<WbAnswerBean> wbAnswerBeanList = new ArrayList<>();
        try {
            // This replaces the empty list only on success, so on failure the caller gets an empty
            // list rather than null.
            wbAnswerBeanList = dao.queryForAll();
        } catch (SQLException e) {
            Logger.logError("WbAnswerDao queryForAll e: " + e.toString());
        }

        return wbAnswerBeanList;
    }

    public WbAnswerBean findByUserId(String userId) {
        WbAnswerBean bean;
        try {
            // Only the first match is returned; with no match get(0) throws, and the broad catch
            // turns that into null.
            bean = dao.queryBuilder().where().eq("userId", userId).query().get(0);
        } catch (Exception e) {
            Logger.logError("WbAnswerBean queryById e: " + e.toString());
            bean = null;
        }
        return bean;
    }

    public void clear() {
        try {
            // A delete builder with no where clause removes every row of the table.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            Logger.logError("WbAnswerDao queryForAll e: " + e.toString());
        }
    }
}
