/*
 * Looks up the given class ids in the school's online-class hash in Redis and reports the first
 * usable entry on the main thread. OnEntryRunnable is posted for a hit, OnInitRunnable when no
 * entry qualifies, and OnErrorNotifyRunnable when the lookup itself fails.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.old.redis.ClassOnlineKeys;
import com.fenvolio.pclass.old.redis.listener.PclassEntryCallback;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;

/**
 * 成员变量：Context
 *         keys（String数组）
 *         PclassEntryCallback
 */
final class FindClassOnRoomTask implements Runnable
{
	final Context context;
	final String[] keys;
	final PclassEntryCallback callback;

	FindClassOnRoomTask(Context context, String[] keys, PclassEntryCallback callback)
	{
		this.context = context;
		this.keys = keys;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try
		{
			// The hash key is the ClassOnlineKeys prefix plus the saved school id, or "x" when
			// none is saved. InitClassOnRoomTask writes to the same key.
			Map map = RedisClient.holder.getInstance().getHashFields(ClassOnlineKeys.INSTANCE.getKeyPrefix() + SpUtil.getString2(this.context, "user_school_id", "x"), this.keys);
			Iterator iterator = map.entrySet().iterator();
			PclassInfo pclassInfo;
			while(true)
			{
				if(!iterator.hasNext())
				{
					new Handler(Looper.getMainLooper()).post(new OnInitRunnable(this));
					return;
				}
				Map.Entry entry = (Map.Entry)iterator.next();
				try
				{
					pclassInfo = new Gson().fromJson((String)entry.getValue(), PclassInfo.class);
				}
				catch(Exception parseException)
				{
					Logger.logError("findClassOnRoom1:" + parseException.toString());
					// A value that fails to parse is logged and skipped, so one bad entry does not
					// end the scan.
					pclassInfo = null;
				}
				if((pclassInfo != null) && (!StringUtil.isBlank(pclassInfo.getPclassId())))
				{
					// The scan stops at the first match, in the map's iteration order, so any
					// later matching entries are never reported.
					new Handler(Looper.getMainLooper()).post(new OnEntryRunnable(this, entry, pclassInfo));
					return;
				}
			}
		}
		catch(Exception e) {
			Logger.logError("findClassOnRoom2:" + e.toString());
			RedisClient.holder.getInstance().reportError(e);
			new Handler(Looper.getMainLooper()).post(new OnErrorNotifyRunnable(this, e));
		}
	}
}
