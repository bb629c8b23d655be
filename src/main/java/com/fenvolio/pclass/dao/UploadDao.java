/*
 * Treats the UploadBean rows of each jid as a list ordered by their orderId column, through an
 * ORMLite Dao from DbHelper. getNext returns the lowest-ordered entry for a jid, getLastUploadNum
 * gives the orderId for the next entry to append, and entries are looked up or removed by rid with
 * jid or by id. Errors are logged; the delete methods report them by returning false.
 */
package com.fenvolio.pclass.dao;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.UploadBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class UploadDao {
	/**
	 * Prefix for every log message of this class.
	 */
	private final String uploadTag="UploadDao:";
	private DbHelper dbHelper;
	private Dao<UploadBean, String> dao;
	private Context context;
	public UploadDao(Context context){
		
		this.context = context;
		try {
			dbHelper = DbHelper.getInstance(context);
			dao = dbHelper.getDao(UploadBean.class);
		} catch (SQLException e) {
			Logger.logError(uploadTag+"create e: " + e.toString());
		}
	}
	public void save(UploadBean upb){
		try {
			dao.createOrUpdate(upb);
		} catch (SQLException e) {
			Logger.logError(uploadTag+"add e: " + e.toString());
		}
	}
	public UploadBean getNext(String jid){
		List<UploadBean> tempList;
		UploadBean upb=null;
		try {
			// Ascending orderId order puts the entry with the smallest orderId for this jid first.
			tempList=dao.queryBuilder().orderBy("orderId", true).where().eq("jid", jid).query();
			if(tempList==null || tempList.size()==0)
				return null;
			upb=tempList.get(0);
		} catch (Exception e) {
			Logger.logError(uploadTag+"queryNext e: "+e.toString());
		}
		return upb;
	}
	
	public int getLastUploadNum(String jid) {
		int num=0;
		List<UploadBean> tempList;
		try {
			tempList=dao.queryBuilder().orderBy("orderId", true).where().eq("jid", jid).query();
			if(tempList==null || tempList.size()==0)
				return 0;
			// The last element has the largest orderId, so the result is one past it; for example
			// orderIds 2 and 5 give 6, and no rows give 0.
			UploadBean upb=tempList.get(tempList.size()-1);
			num=upb.getOrderId()+1;
		} catch (Exception e) {
			Logger.logError(uploadTag+"queryLastUploadNum e: "+e.toString());
		}
		return num;
	}
	
	public UploadBean getByRidAndJid(int rid, String jid){
		UploadBean upb=null;
		try{
			upb=dao.queryBuilder().where().eq("rid", rid).and().eq("jid", jid).query().get(0);
		} catch (Exception e) {
			Logger.logError(uploadTag+"queryById e: "+e.toString());
		}
		return upb;
	}
	
	public boolean deleteByRidAndJid(int rid, String jid) {
		try {
			DeleteBuilder<UploadBean, String> deleteBuilder=dao.deleteBuilder();
			Where<UploadBean, String> where=deleteBuilder.where();
			where.eq("rid", rid).and().eq("jid", jid);
			deleteBuilder.delete();
			// true means the delete ran without an exception, even if no row matched.
			return true;
		} catch (Exception e) {
			Logger.logError(uploadTag+"deleteById e: "+e.toString());
			return false;
		}
	}
	public boolean deleteById(int id) {
		try {
			DeleteBuilder<UploadBean, String> deleteBuilder=dao.deleteBuilder();
			Where<UploadBean, String> where=deleteBuilder.where();
			where.eq("id", id);
			deleteBuilder.delete();
			return true;
		} catch (Exception e) {
			Logger.logError(uploadTag+"deleteById e: "+e.toString());
			return false;
		}
	}
}
