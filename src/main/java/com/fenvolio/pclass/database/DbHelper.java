/*
 * Opens the app's OrmLite SQLite database sqlite-pclass.db as one shared instance from
 * getInstance. onCreate creates three groups of tables in turn. onUpgrade drops the primary and
 * core groups and then calls onCreate again, while the extra group is never dropped. Every
 * SQLException is only logged, so callers get no error. getDao keeps one DAO for each entity class
 * name.
 */
package com.fenvolio.pclass.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.db.bean.ACvASBean;
import com.fenvolio.pclass.old.db.bean.AllClassBean;
import com.fenvolio.pclass.old.db.bean.AllSubjectBean;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.db.bean.CoursePagerBean;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.db.bean.FolderBean;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.db.bean.PtAnswerBean;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.db.bean.UploadBean;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Keyed by simple class name, so two entity classes with the same simple name would share one
     * entry.
     */
    private Map<String, Dao> daoCache = new HashMap<>();

    /**
     * Created first and dropped on upgrade; clearPrimaryTables empties them together.
     */
    private Class[] primaryTables = {
            AllClassBean.class,
            AllSubjectBean.class,
            ACvASBean.class
    };

    /**
     * Created second and dropped on upgrade; clearCoreTables empties them together.
     */
    private Class[] coreTables = {
            OnlineClassBean.class,
            CourseBean.class,
            CoursePagerBean.class,
            CoursewareBean.class,
            GroupBean.class,
            GURelation.class,
            PtAnswerBean.class,
            UserBean.class,
            WbAnswerBean.class,
    };

    /**
     * Created last and never dropped in onUpgrade, so their rows outlive a version change.
     */
    private Class[] extraTables = {
            FolderBean.class,
            RecordBean.class,
            UploadBean.class,
    };

    private static final String DATABASE_NAME = "sqlite-pclass.db";
    /**
     * Raising this value makes the open helper call onUpgrade on existing databases.
     */
    private static final int DATABASE_VERSION = 9;

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // One try covers all three loops, so the first failing table stops every table after it,
        // and the error is only logged.
        try {
            for (Class table : primaryTables) {
                TableUtils.createTable(connectionSource, table);
            }
            for (Class table : coreTables) {
                TableUtils.createTable(connectionSource, table);
            }
            for (Class table : extraTables) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch(SQLException exception) {
            Logger.logError(DbHelper.class + "- " + exception.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class table : primaryTables) {
                // The true argument tells TableUtils to ignore errors, such as a table that does
                // not exist; rows in these tables are lost on upgrade.
                TableUtils.dropTable(connectionSource, table, true);
            }
            for (Class table : coreTables) {
                TableUtils.dropTable(connectionSource, table, true);
            }
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException exception) {
            Logger.logError(DbHelper.class + "- " + exception.toString());
        }
    }

    public void clearTable(Class table) {
        try {
            // Deletes every row but keeps the table.
            TableUtils.clearTable(connectionSource, table);
        } catch (SQLException exception) {
            Logger.logError(DbHelper.class + "- " + exception.toString());
        }
    }

    public void clearPrimaryTables() {
        try {
            // The first failure stops clearing the rest of the group.
            for (Class table : primaryTables) {
                TableUtils.clearTable(connectionSource, table);
            }
        } catch (SQLException exception) {
            Logger.logError(DbHelper.class + "- " + exception.toString());
        }
    }

    public void clearCoreTables() {
        try {
            for (Class table : coreTables) {
                TableUtils.clearTable(connectionSource, table);
            }
        } catch (SQLException exception) {
            Logger.logError(DbHelper.class + "- " + exception.toString());
        }
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }

    @Override
    public synchronized Dao getDao(Class aClass) throws SQLException {
        Dao dao = null;
        String className = aClass.getSimpleName();
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(aClass);
            daoCache.put(className, dao);
        }

        return dao;
    }

    private static DbHelper instance;

    /**
     * Keeps the application context rather than the caller's, so the shared instance does not hold
     * an Activity; every call after the first returns the same helper whatever context is passed.
     */
    public synchronized static DbHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper(appContext);
                }
            }
        }
        return instance;
    }
}
