/*
 * Process-wide OrmLite open helper for the SQLite file sqlite-pclass.db at schema version 8. Table
 * classes are grouped into meta, main and sync arrays. onCreate builds all three groups in that
 * order, while onUpgrade drops only the meta and main groups before calling onCreate. Callers get
 * the one instance from getInstance and fetch Dao objects through getDao, which caches them so
 * every DAO wrapper shares the same objects. SQL failures are logged and never rethrown.
 */
package com.fenvolio.pclass.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.db.bean.ACvASBean;
import com.fenvolio.pclass.db.bean.AllClassBean;
import com.fenvolio.pclass.db.bean.AllSubjectBean;
import com.fenvolio.pclass.db.bean.CourseBean;
import com.fenvolio.pclass.db.bean.CoursePagerBean;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.db.bean.FolderBean;
import com.fenvolio.pclass.db.bean.GURelation;
import com.fenvolio.pclass.db.bean.GroupBean;
import com.fenvolio.pclass.db.bean.OnlineClassBean;
import com.fenvolio.pclass.db.bean.PtAnswerBean;
import com.fenvolio.pclass.db.bean.RecordBean;
import com.fenvolio.pclass.db.bean.UploadBean;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper{

    private static AppDatabaseHelper instance;

    private Map<String,Dao> daoCache = new HashMap<>();

    /**
     * Reference tables: created first, dropped on upgrade, and emptied together by
     * clearMetaTables.
     */
    private Class<?>[] metaTables = {AllClassBean.class,AllSubjectBean.class,ACvASBean.class};

    /**
     * Core tables: dropped on upgrade and emptied together by clearMainTables.
     */
    private Class[] mainTables = {OnlineClassBean.class, CourseBean.class,
            CoursePagerBean.class, CoursewareBean.class, GroupBean.class, GURelation.class,
            PtAnswerBean.class, UserBean.class, WbAnswerBean.class};

    /**
     * Left out of onUpgrade's drop loops, so these tables are not dropped when the version rises,
     * and no group clear method covers them.
     */
    private Class<?>[] syncTables = {FolderBean.class, RecordBean.class, UploadBean.class};

    private AppDatabaseHelper(Context context){
        // Raising this version above what a device's file holds makes the open helper call
        // onUpgrade.
        super(context,"sqlite-pclass.db",null,8);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // One SQLException ends the whole try, so tables after the failing one are not created and
        // the error is only logged.
        try {
            for (Class<?> table : metaTables) {
                TableUtils.createTable(connectionSource, table);
            }
            for (Class<?> table : mainTables) {
                TableUtils.createTable(connectionSource, table);
            }
            for (Class<?> table : syncTables) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : metaTables) {
                //删除表
                TableUtils.dropTable(connectionSource, table, true);
            }
            for (Class<?> table : mainTables) {
                //删除表
                TableUtils.dropTable(connectionSource, table, true);
            }
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
        }

    }

    /**
     * Rows are deleted but the schema stays; the first failing table stops the loop, and earlier
     * tables stay cleared.
     */
    public void clearMetaTables() {
        try {
            for (Class<?> table : this.metaTables) {
                //刷新表
                TableUtils.clearTable(this.connectionSource, table);
            }
        } catch (SQLException e) {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
        }
    }

    public void clearMainTables() {
        try {
            for (Class<?> table : this.mainTables) {
                //刷新表
                TableUtils.clearTable(this.connectionSource, table);
            }
        } catch (SQLException e) {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
        }
    }

    /**
     * Accepts any table class, not only those in the arrays; a failure is logged.
     */
    public void clearTable(Class table){
        try {
            TableUtils.clearTable(this.connectionSource, table);
        } catch (SQLException e) {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
        }
    }

    public synchronized static AppDatabaseHelper getInstance(Context context){
        // The application context is taken before the null check, so context must be non-null, and
        // only the first call's context is used.
        Context context1 = context.getApplicationContext();
        if ( instance == null )
        {
            synchronized (AppDatabaseHelper.class )
            {
                if ( instance == null )
                    instance = new AppDatabaseHelper( context1 );
            }
        }
        return instance;
    }

    @Override
    public synchronized Dao getDao(Class tableClass) throws SQLException {
        Dao dao=null;
        // Entries are keyed by simple name, so two classes sharing a simple name in different
        // packages map to one cached Dao.
        String tableName = tableClass.getSimpleName();
        if(daoCache.containsKey(tableName)){
            dao = daoCache.get(tableName);
        }
        // A miss, or a stored null, falls through to OrmLite's own lookup, and the result is
        // cached for later calls.
        if (dao == null) {
            dao = super.getDao(tableClass);
            daoCache.put(tableName,dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()){
            Dao dao = daoCache.get(key);
        }
    }
}
