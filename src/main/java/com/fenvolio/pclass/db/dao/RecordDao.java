/*
 * Wraps an ORMLite Dao for RecordBean keyed by an Integer id. save writes a whole row, three
 * update methods each rewrite one column of the row with a given id, and deleteByIds removes a
 * batch. Each method catches SQLException and logs it, so callers get no signal that a write
 * failed.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.RecordBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class RecordDao {

    private Context context;

    private AppDatabaseHelper dbHelper;

    private Dao<RecordBean, Integer> dao;

    /**
     * If the helper or DAO lookup throws, the error is logged and dao stays null.
     */
    public RecordDao(Context context) {
        this.context = context;
        try {
            dbHelper = AppDatabaseHelper.getInstance(context);
            dao = dbHelper.getDao(RecordBean.class);
        } catch (SQLException e) {
            Logger.logError("RecordDao create e: " + e.toString());
        }
    }

    public void save(RecordBean bean){
        try {

            dao.createOrUpdate(bean);
        } catch (SQLException e) {
            Logger.logError("RecordDao add e: " + e.toString());
        }
    }

    /**
     * Runs an UPDATE that sets only the progress column where id matches, without loading the row.
     * If no row has that id, nothing changes and no error is raised.
     */
    public void updateProgress(int id,int progress){
        try {
            UpdateBuilder<RecordBean, Integer> ub;
            ub = dao.updateBuilder();
            ub.where().eq("id", id);
            ub.updateColumnValue("progress", progress);
            ub.update();
        } catch (SQLException e) {
            Logger.logError("RecordDao updateProgress e: " + e.toString());
        }
    }

    /**
     * Uses the same single-column update as updateProgress, applied to the state column.
     */
    public void updateState(int id,int state){
        try {
            UpdateBuilder<RecordBean, Integer> ub;
            ub = dao.updateBuilder();
            ub.where().eq("id", id);
            ub.updateColumnValue("state", state);
            ub.update();
        } catch (SQLException e) {
            Logger.logError("RecordDao updateState e: " + e.toString());
        }
    }

    /**
     * Builds a DELETE with WHERE id IN (ids), so all listed rows go in one statement. Ids that are
     * not present are ignored.
     */
    public void deleteByIds(List ids){
        try {
            DeleteBuilder<RecordBean, Integer> db;
            db = dao.deleteBuilder();
            db.where().in("id",ids);
            db.delete();
        } catch (SQLException e) {
            Logger.logError("RecordDao delById e: " + e.toString());
        }
    }

    /**
     * Uses the same pattern, writing the duration column.
     */
    public void updateDuration(int id,int duration){
        try {
            UpdateBuilder<RecordBean, Integer> ub;
            ub = dao.updateBuilder();
            ub.where().eq("id", id);
            ub.updateColumnValue("duration", duration);
            ub.update();
        } catch (SQLException e) {
            Logger.logError("RecordDao updateDuration e: " + e.toString());
        }
    }


}
