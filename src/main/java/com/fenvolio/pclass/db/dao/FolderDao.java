/*
 * Saves FolderBean rows and queries or deletes them by course id and jid through the shared
 * helper's cached Dao. Lookups return null on failure, and every SQL error is logged rather than
 * thrown.
 */
package com.fenvolio.pclass.db.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.FolderBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class FolderDao
{
    private Context context;
    private AppDatabaseHelper dbHelper;
    private Dao<FolderBean, Integer> dao;

    public FolderDao(Context context)
    {
        this.context = context;
        try
        {
            this.dbHelper = AppDatabaseHelper.getInstance(context);
            // A failure here is logged twice and leaves dao null.
            this.dao = dbHelper.getDao(FolderBean.class);
        }
        catch (SQLException e)
        {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
            Logger.logError("FolderDao create e: " + e.toString());
        }
    }

    public void save(FolderBean bean)
    {
        try
        {
            // Inserts or updates by the bean's Integer id.
            this.dao.createOrUpdate(bean);
        }
        catch (SQLException e)
        {
            Logger.logError("FolderDao add e: " + e.toString());
        }
    }

    public void deleteByIds(List<String> courseIds, String jid)
    {
        try
        {
            DeleteBuilder<FolderBean, Integer> deleteBuilder = this.dao.deleteBuilder();
            // Deletes rows whose courseId is any listed id and whose jid equals jid; for example,
            // ids [a, b] with jid j remove only (a, j) and (b, j).
            deleteBuilder.where().in("courseId", courseIds).and().eq("jid", jid);
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            Logger.logError("ClassDao delById e: " + e.toString());
        }
    }

    public FolderBean findByCourseAndJid(String courseId, String jid)
    {
        try
        {
            // Both conditions must hold; when several rows match, the first returned is used.
            List<FolderBean> list = this.dao.queryBuilder().where().eq("courseId", courseId).and().eq("jid", jid).query();
            // Both no match and a failed query end in the final return null.
            if ((list != null) && (list.size() > 0)) {
                return list.get(0);
            }
        }
        catch (SQLException e)
        {
            Logger.logError("FolderDao queryBy2Id e: " + e.toString());
        }
        return null;
    }

    public List<FolderBean> findByJid(String jid)
    {
        List<FolderBean> r = null;
        try
        {
            // Returns every row for this jid: empty when none match, null when the query fails.
            r = this.dao.queryBuilder().where().eq("jid", jid).query();
        }
        catch (SQLException e)
        {
            Logger.logError("FolderDao queryForAll e: " + e.toString());
        }
        return r;
    }
}
