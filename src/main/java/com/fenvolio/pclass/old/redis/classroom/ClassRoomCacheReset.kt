/*
 * Background task that removes cached class entries naming the given pclassId from a per-school
 * Redis hash, then publishes an unlocked classroom state for that pclassId. Class ids from the
 * local OnlineClassDao choose which hash fields are read. Success or failure is posted to the main
 * looper, and only when a callback was supplied.
 */
package com.fenvolio.pclass.old.redis.classroom

import android.content.Context
import app.redis.RedisClient
import com.obvivan.tools.util.Logger
import com.obvivan.tools.base.util.prefs.SpUtil
import com.fenvolio.pclass.dao.OnlineClassDao
import com.fenvolio.pclass.old.redis.ClassOnlineKeys
import com.fenvolio.pclass.old.redis.listener.CompletionCallback
import com.fenvolio.pclass.old.redis.bean3.PclassInfo
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo
import com.google.gson.Gson

/**
 * 删除缓存中属于该课堂的班级上课信息，并发布课堂状态
 */
internal class ClassRoomCacheReset(internal val context: Context, internal val pclassId: String, @JvmField internal val callback: CompletionCallback?) : Runnable {

    override fun run() {
        try {
            val onlineClassDao = OnlineClassDao(context)
            val allClassId = onlineClassDao.all
            // The placeholder values only size the array, and each slot is then replaced by a
            // class id. An empty DAO therefore yields zero fields.
            val fields = Array(allClassId.size, { _ -> "x" })
            for (i in allClassId.indices) {
                fields[i] = allClassId[i].getClassId()
            }
            // If no school id is stored, the key ends in the default "x".
            val schoolId = SpUtil.getString2(context, "user_school_id", "x")
            val key = "${ClassOnlineKeys.INSTANCE.keyPrefix}$schoolId"

            //获取班级缓存信息
            val cacheInfos = RedisClient.getInstance().getHashFields(key, fields)
            val temp = ArrayList<String>()
            // Entries whose JSON fails to parse are logged and left alone. Only entries naming
            // this pclassId are collected for deletion.
            for (s in cacheInfos.keys) {
                var info: PclassInfo? = null
                try {
                    info = Gson().fromJson(cacheInfos[s], PclassInfo::class.java)
                } catch (e2: Exception) {
                    Logger.logError("makeSelfClassOutRoom1:$e2")
                }
                if (info != null && info.pclassId == pclassId) {
                    temp.add(s)
                }
            }
            // The delete call is made only when something matched.
            if (temp.size != 0) {
                //删除缓存中的上课信息
                RedisClient.getInstance().deleteHashFields(key, *temp.toTypedArray())
            }

            //发布课堂状态
            val rinfo = PRoomInfo(context)
            // The state is published whether or not any cache entry was removed.
            rinfo.isLock = false
            rinfo.state = -2
            RedisClient.getInstance().publishRaw("com.fenvolio.pclasspcl_cache_classroom_state:$pclassId", rinfo.zipStr)

            // The callback result is posted to the main looper rather than run on this worker
            // thread.
            if (null != callback) {
                val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())
                mainHandler.post(NotifySuccessRunnable2(this))
            }
        } catch (e: Exception) {
            Logger.logError("makeSelfClassOutRoom2:$e")
            RedisClient.getInstance().reportError(e)
            if (null != callback) {
                val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())
                mainHandler.post(ErrorNotifyTask(this, e))
            }
        }
    }
}
