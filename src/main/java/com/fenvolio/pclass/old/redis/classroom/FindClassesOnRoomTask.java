/*
 * Fetches the given class ids from the school's online-class hash in Redis, parses every value
 * into a PclassInfo and hands the whole list to the callback on the main thread.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.old.redis.ClassOnlineKeys;
import com.fenvolio.pclass.old.redis.listener.PclassArrayCallback;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 成员变量：Context
 *         keys（String数组）
 *         PclassArrayCallback
 */
final class FindClassesOnRoomTask implements Runnable
{
	final Context context;
	final String[] keys;
	final PclassArrayCallback callback;

	FindClassesOnRoomTask(Context context, String[] keys, PclassArrayCallback callback)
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
			// This is the same key FindClassOnRoomTask and InitClassOnRoomTask use: the
			// ClassOnlineKeys prefix plus the saved school id, or "x".
			Map map = RedisClient.holder.getInstance().getHashFields(ClassOnlineKeys.INSTANCE.getKeyPrefix() + SpUtil.getString2(this.context, "user_school_id", "x"), this.keys);
			ArrayList list = new ArrayList();
			Iterator iterator = map.values().iterator();
			while(true)
			{
				if(!iterator.hasNext())
				{
					// An empty list goes through NotifyEmptyRunnable, which calls onStart rather
					// than onListLoaded. The list is empty whether the map held nothing or every
					// value failed to parse.
					if(list.size() == 0)
					{
						new Handler(Looper.getMainLooper()).post(new NotifyEmptyRunnable(this));
						return;
					}
					new Handler(Looper.getMainLooper()).post(new NotifyListRunnable(this, list));
					return;
				}
				String str = (String)iterator.next();
				PclassInfo pclassInfo;
				try
				{
					pclassInfo = new Gson().fromJson(str, PclassInfo.class);
				}
				catch(Exception parseException)
				{
					Logger.logError("findClassOnRoom2-1:" + parseException.toString());
					pclassInfo = null;
				}
				// Values Gson turns into null, such as a JSON null, are dropped like unparseable
				// ones. An entry with a blank pclass id is kept, unlike in FindClassOnRoomTask.
				if(pclassInfo != null)
					list.add(pclassInfo);
			}
		}
		catch(Exception e) {
			Logger.logError("findClassOnRoom2-2:" + e.toString());
			RedisClient.holder.getInstance().reportError(e);
			// Lookup failures are logged, reported to RedisClient and handed to onError through
			// NotifyErrorRunnable.
			new Handler(Looper.getMainLooper()).post(new NotifyErrorRunnable(this, e));
		}
	}
}
