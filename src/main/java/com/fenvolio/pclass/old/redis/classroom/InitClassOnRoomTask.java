/*
 * Writes the current user's classroom into Redis and reports the outcome to the callback on the
 * main thread. It marks each locally stored online class as held by this classroom, publishes the
 * classroom state, and stores one merged record per classmate. All steps run in order inside one
 * try block. A failure part way therefore leaves the earlier writes in place and posts only
 * NotifyInitFailureRunnable.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.ClassOnlineKeys;
import com.fenvolio.pclass.old.redis.listener.CompletionCallback;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员变量：Context
 *         CompletionCallback
 */
final class InitClassOnRoomTask implements Runnable
{
	final Context context;
	final CompletionCallback callback;

	InitClassOnRoomTask(Context context, CompletionCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try
		{
			// A missing classroom id falls back to "x", which then appears in both keys built from
			// pclassId below.
			String pclassId = SpUtil.getString2(context, "user_classroom_id", "x");
			String jid = LoginPrefs.getUserId(context);
			String name = LoginPrefs.getUserName(context);
			String photo = LoginPrefs.getUserPhoto(context);
			long currentTimeMillis = System.currentTimeMillis();
			PclassInfo pclassInfo = new PclassInfo(pclassId, jid, name, photo, currentTimeMillis);
			List classList = new OnlineClassDao(context).getAll();
			Map hashMaps = new HashMap();
			int size = classList.size();
			for(int index = 0; index < size; index++)
			{
				OnlineClassBean classBean = (OnlineClassBean)classList.get(index);
				// Every class id maps to the same PclassInfo JSON. For classes A and B the hash
				// becomes {A: json, B: json}, and a repeated class id keeps only one field.
				hashMaps.put(classBean.getClassId(), new Gson().toJson(pclassInfo));
			}
			// FindClassOnRoomTask and FindClassesOnRoomTask read this hash back by class id.
			RedisClient.holder.getInstance().setHash(ClassOnlineKeys.INSTANCE.getKeyPrefix() + SpUtil.getString2(this.context, "user_school_id", "x"), hashMaps);
			RedisClient.holder.getInstance().publishRaw("com.fenvolio.pclasspcl_cache_classroom_state:" + pclassId, new PRoomInfo(this.context).getZipStr());

			// Collect every classmate once, merging all classes the user belongs to
			HashMap mateMap = new HashMap();
			List<OnlineClassBean> onlineClasses = new OnlineClassDao(context).getAll();
			if((onlineClasses != null) && (onlineClasses.size() > 0))
			{
				for(OnlineClassBean onlineClassBean : onlineClasses)
				{
					for(GroupBean groupBean : onlineClassBean.getGroups())
					{
						for(GURelation guRelation : groupBean.getGuRelations())
						{
							UserBean userBean = guRelation.getUserBean();
							// For a jid not yet in mateMap this receives null, and a null result
							// is treated as the first time that classmate is seen.
							UserInfo userInfo = UserInfo.getBeanFromZipStr((String)mateMap.get(userBean.getJid()));
							if(userInfo == null)
							{
								mateMap.put(guRelation.getUserBean().getJid(), new UserInfo(guRelation.getUserBean(),
										onlineClassBean.getClassId(), onlineClassBean.getClassName()).getZipStr());
								continue;
							}
							// A classmate in classes A and B is first created with A. Later B is
							// added, and the re-zipped record replaces the old one.
							userInfo.addClass(onlineClassBean.getClassId(), onlineClassBean.getClassName());
							mateMap.put(guRelation.getUserBean().getJid(), userInfo.getZipStr());
						}
					}
				}
			}
			// With no classmates the mate hash is not written, yet success is still posted below.
			if(mateMap.size() > 0)
				RedisClient.holder.getInstance().setHash("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + pclassId, mateMap);
			new Handler(Looper.getMainLooper()).post(new NotifySuccessRunnable(this));
		}
		catch(Exception e)
		{
			Logger.logError("initClassOnRoom:" + e.toString());
			RedisClient.holder.getInstance().reportError(e);
			new Handler(Looper.getMainLooper()).post(new NotifyInitFailureRunnable(this, e));
		}
	}
}
