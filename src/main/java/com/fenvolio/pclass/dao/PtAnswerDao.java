/*
 * Stores PtAnswerBean rows, which pair a user id with an answer string, in an ORMLite table keyed
 * by String id. createAnswer builds a bean and writes it through save; reads fetch all rows or one
 * by userId, and clear empties the table. SQL errors are logged, not thrown.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.PtAnswerBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PtAnswerDao {
    private DbHelper dbHelper;
    private Dao<PtAnswerBean, String> dao;
    private Context context;
    public PtAnswerDao(Context context){
            this.context=context;
            try {
                    dbHelper = DbHelper.getInstance(context);
                    dao=dbHelper.getDao(PtAnswerBean.class);
            } catch (SQLException e) {
                    Logger.logError("PtAnswerBean create e: "+e.toString());
            }
    }
    public void save(PtAnswerBean ptAnswerBean){
        // The answer string is written to the test log before the database write.
        Logger.logTest("http ptAnswerBean: "+ptAnswerBean.getUserAnswerStr());
            try {
                    dao.createOrUpdate(ptAnswerBean);
            } catch (SQLException e) {
                    Logger.logError("PtAnswerBean add e: "+e.toString());
            }
    }

    public List<PtAnswerBean> getAll() {
		// A failed query leaves this empty list in place, so callers get an empty list instead of
		// null.
		List<PtAnswerBean> tempList=new ArrayList<PtAnswerBean>();
		try {
			tempList=dao.queryForAll();
		} catch (SQLException e) {
			Logger.logError("PtAnswerBean queryForAll e: "+e.toString());
		}
		return tempList;
	}
    public PtAnswerBean createAnswer(String jid,String userAnswerStr){
		try {
			PtAnswerBean ptAnswerBean=new PtAnswerBean();
			ptAnswerBean.setUserId(jid);
			ptAnswerBean.setUserAnswerStr(userAnswerStr);
			// save logs and swallows SQL errors itself, so the bean is returned even when it was
			// not stored.
			save(ptAnswerBean);
			return ptAnswerBean;
		} catch (Exception e) {
			Logger.logError("PtAnswerBean add e: "+e.toString());
			return null;
		}
		
	}
    public PtAnswerBean getByUserId(String userId) {
    	PtAnswerBean tempBean=null;
		try {
			// No matching row makes get(0) throw, which the catch turns into null.
			tempBean = dao.queryBuilder().where().eq("userId", userId).query().get(0);
		} catch (Exception e) {
			Logger.logError("PtAnswerBean queryById e: "+e.toString());
		}
		return tempBean;
	}
   	public void clear() {
   		try {
   			DeleteBuilder<PtAnswerBean,String> deleteBuilder=dao.deleteBuilder();
   			deleteBuilder.delete();
		} catch (SQLException e) {
			Logger.logError("PtAnswerBean queryForAll e: "+e.toString());
		}
	}
}
