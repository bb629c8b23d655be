/*
 * Keeps a classroom session's shared state in Redis through RedisCache. Each Redis operation is
 * queued with RedisCache.execute, reads or writes compressed PRoomInfo strings under the
 * classroom-state key or the school hash, and posts its result to a callback on the main looper.
 * Pushes go through startPushInternal, which loads the stored state, checks it, merges the local
 * info, writes it back and records it in RoomStateHolder. saveStateAndStartPush snapshots the
 * stored state and answer maps into A2S567.json before pushing; overTestPush later writes that
 * snapshot back to Redis and deletes the file. A stored state of -5 or -2 makes the reading
 * operations post OutEven instead of writing.
 */
package com.fenvolio.pclass.redis.classroom

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.obvivan.tools.codec.GzipCodec
import com.obvivan.tools.util.FileUtil
import com.obvivan.tools.util.Logger
import com.obvivan.tools.util.StoragePaths
import com.obvivan.tools.util.StringUtils
import com.obvivan.tools.prefs.PrefsHelper
import com.fenvolio.cache.RedisCache
import com.fenvolio.pclass.db.bean.OutEven
import com.fenvolio.pclass.db.dao.OnlineClassDao
import com.fenvolio.pclass.device.LoginPrefs
import com.fenvolio.pclass.device.TimeUtil
import com.fenvolio.pclass.redis.RedisKeys
import com.fenvolio.pclass.redis.RoomStateHolder
import com.fenvolio.pclass.redis.listener.PclassArrayCallback
import com.fenvolio.pclass.redis.listener.PclassCallback
import com.fenvolio.pclass.redis.listener.PclassListCallback
import com.fenvolio.pclass.redis.listener.RoomCallback
import com.fenvolio.pclass.redis.listener.SimpleCallback
import com.fenvolio.pclass.redis.listener.StuMessageListener
import com.fenvolio.pclass.redis.listener.TchMessageListener
import com.fenvolio.pclass.redis.bean3.PclassInfo
import com.fenvolio.pclass.redis.newbeans.PRoomInfo
import com.fenvolio.pclass.redis.newbeans.PclassInfoJson
import com.fenvolio.pclass.redis.newbeans.StateEvent
import com.fenvolio.pclass.redis.newbeans.UserInfo
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

/**
 * Has no fields of its own, so the state it shares lives only in Redis, in
 * RoomStateHolder.instance and in the local snapshot file.
 */
object RoomController {
  //========私有方法========
  /**
   * 状态为-5或-2时发送OutEven并返回true
   */
  private fun postOutEventIfNeeded(info: PRoomInfo?): Boolean {
    // A null info returns false. For state -5 or -2 it posts OutEven and returns true, and each
    // caller then ends its task without calling its callback.
    if (info != null && (info.state == -5
            || info.state == -2)
    ) {
      EventBus.getDefault().post(OutEven())
      return true
    }
    return false
  }

  /**
   * 是否允许进入某种状态（根据当前状态判断）
   *
   */
  fun isStateAllowed(nextState: Int): Boolean {
    // Compares against the in-memory holder's state, not the state just read from Redis.
    val currentState = RoomStateHolder.instance.state

    // Example: current 2 and next 3 gives true, but current 2 and next 4 gives false because 2 is
    // not in {0, 4, 7}. States 8, 9, 10 and any value not listed are always allowed.
    return when (nextState) {
      1 -> {
        currentState == 0
      }
      2, 3 -> {
        currentState == 0 || currentState == 2
      }
      4, 5, 7 -> {
        currentState == 0 || currentState == 4 || currentState == 7
      }
      8, 9, 10 -> {
        true
      }
      else -> {
        true
      }
    }
  }

  /**
   * 是否是可以推送的状态
   */
  fun isPushableState(nextState: Int): Boolean {
    // Used by startPushInternal only when Redis holds no state. A fresh full push is written only
    // for these states; with state 4, for example, the push throws "pRoomInfo is null".
    return nextState == 0 || nextState == 1
            || nextState == 2 || nextState == 7
            || nextState == 8 || nextState == 9
            || nextState == 10
  }

  /**
   * Runs on RedisCache's executor and passes null host, port 0 and null password as fallbacks when
   * the prefs are missing.
   */
  fun connectRedis(context: Context) {
    RedisCache.getInstance().execute {
      RedisCache
          .getInstance()
          .setHost(PrefsHelper.getString2(context, "pcl_redis_ip", null))
          .setPort(PrefsHelper.getInt2(context, "pcl_redis_port", 0))
          .setPassword(PrefsHelper.getString2(context, "pcl_redis_pwd", null))
          .init()
    }
  }

  //========初始化========

  fun reConnect(context: Context) {
    try {
      // Re-runs the same init as connectRedis, then subscribes again to the current classroom's
      // channel. LoginPrefs.isOnlineUser picks TchMessageListener or StuMessageListener.
      RedisCache.getInstance().execute {
        RedisCache
            .getInstance()
            .setHost(PrefsHelper.getString2(context, "pcl_redis_ip", null))
            .setPort(PrefsHelper.getInt2(context, "pcl_redis_port", 0))
            .setPassword(PrefsHelper.getString2(context, "pcl_redis_pwd", null))
            .init()

        //让丢了的监听重新连接上
        if (LoginPrefs.isOnlineUser(context)) {
          //老师
          try {
            //连接监听
            val keyList = arrayOf("com.fenvolio.pclasspcl_channel_tch_in_class:room_${LoginPrefs.getClassroomId(context)}")
            // A failed subscribe is only logged, not rethrown, so the reconnect itself still
            // counts as done.
            RedisCache.getInstance().subscribe(
                keyList,
                TchMessageListener(context)
            )
          } catch (e: Exception) {
            Logger.logError("reConnect1:${e}")
          }
        } else {
          //学生
          try {
            //连接监听
            val keyList = arrayOf("com.fenvolio.pclasspcl_channel_stu_in_class:room_${LoginPrefs.getClassroomId(context)}")
            RedisCache.getInstance().subscribe(
                keyList,
                StuMessageListener(context)
            )
          } catch (e: Exception) {
            Logger.logError("reConnect2:${e}")
          }
        }
      }
    } catch (e: Exception) {
      Logger.logError("reConnect3:${e}")
    }
  }

  //========教师端========

  /**
   * 检查该学校下开课的班级
   */
  fun checkClassOnRoom(
      context: Context,
      classId: String,
      onCheckRedisClassList: PclassListCallback
  ) {
    // Looks up a single class id in the school's class hash. The hash key is the prefix plus
    // user_school_id, with "x" when that pref is unset.
    RedisCache.getInstance().execute {
      //从redis获取数据
      try {
        val allClassIds = arrayOf(classId)
        val field = RedisKeys.HashUtil.getUserSchPclassHashFiled() +
            PrefsHelper.getString2(context, "user_school_id", "x")
        val classInfoJsonMap = RedisCache.getInstance().getHashValues(field, allClassIds)
        val pclassInfoHashSet = HashSet<String>()
        val pclassArray = ArrayList<PclassInfo>()
        // Values that fail to parse are logged and skipped. The set drops repeated pclassIds, so
        // each room appears once in pclassArray.
        for (value in classInfoJsonMap.values) {
          var pclassInfo: PclassInfo? = null
          try {
            pclassInfo = Gson().fromJson(value, PclassInfo::class.java)
          } catch (e: Exception) {
            Logger.logError("checkClassOnRoom1:$e")
          }
          if (pclassInfo != null) {
            if (!pclassInfoHashSet.contains(pclassInfo.pclassId)) {
              pclassInfoHashSet.add(pclassInfo.pclassId)
              pclassArray.add(pclassInfo)
            }
          }
        }
        // None found gives onStart. Exactly one entry whose pclassId equals this device's
        // user_classroom_id gives onFinish. Anything else gives onSuccess; for example, one entry
        // with a different pclassId.
        if (pclassArray.size == 0) {
          Handler(Looper.getMainLooper()).post {
            onCheckRedisClassList.onStart()
          }
        } else if (pclassArray.size == 1 && pclassArray[0].pclassId == PrefsHelper.getString2(context, "user_classroom_id", "x")) {
          Handler(Looper.getMainLooper()).post {
            onCheckRedisClassList.onFinish()
          }
        } else {
          Handler(Looper.getMainLooper()).post {
            onCheckRedisClassList.onSuccess(pclassArray)
          }
        }
      } catch (e: Exception) {
        // Any Redis failure is reported to RedisCache and delivered as onError. None of the three
        // result callbacks is posted in that case.
        Logger.logError("checkClassOnRoom2:$e")
        RedisCache.getInstance().reportError(e)
        Handler(Looper.getMainLooper()).post {
          onCheckRedisClassList.onError(e)
        }
      }
    }
  }

  /**
   * 在课堂中查找班级
   */
  fun findClassOnRoom(
      context: Context,
      classIds: Array<String>,
      onFindPcroomId: PclassCallback
  ) {
    RedisCache.getInstance().execute {
      //从redis获取数据
      try {
        val field = RedisKeys.HashUtil.getUserSchPclassHashFiled() +
            PrefsHelper.getString2(context, "user_school_id", "x")
        val classInfoJsonMap = RedisCache.getInstance().getHashValues(field, classIds)
        // The first parsable entry with a non-empty pclassId wins, so when several qualify the
        // map's iteration order decides which one.
        for (value in classInfoJsonMap.values) {
          var pclass: PclassInfo? = null
          try {
            pclass = Gson().fromJson(value, PclassInfo::class.java)
          } catch (e: Exception) {
            Logger.logError("findClassOnRoom1:$e")
          }

          if (pclass != null && !StringUtils.isEmpty(pclass.pclassId)) {
            // Copied into a val so the posted lambda captures a fixed reference, since pclass is a
            // var.
            val fpclass = pclass
            Handler(Looper.getMainLooper()).post {
              onFindPcroomId.onSuccess(fpclass)
            }
            // Ends the task so onStart is not posted as well.
            return@execute
          }
        }

        // Reached only when no value parsed to a PclassInfo with a pclassId.
        Handler(Looper.getMainLooper()).post {
          onFindPcroomId.onStart()
        }
      } catch (e: Exception) {
        Logger.logError("findClassOnRoom2:$e")
        RedisCache.getInstance().reportError(e)
        Handler(Looper.getMainLooper()).post {
          onFindPcroomId.onError(e)
        }
      }
    }
  }

  /**
   * 在课堂中查找班级
   */
  fun findClassListOnRoom(
      context: Context,
      classIds: Array<String>,
      onFindPcroomId: PclassArrayCallback
  ) {
    RedisCache.getInstance().execute {
      //从redis获取数据
      try {
        val field = RedisKeys.HashUtil.getUserSchPclassHashFiled() +
            PrefsHelper.getString2(context, "user_school_id", "x")
        val classInfoJsonMap = RedisCache.getInstance().getHashValues(field, classIds)
        val list = ArrayList<PclassInfo>()
        // Unlike findClassOnRoom, there is no duplicate check and no pclassId check; every value
        // that parses is returned.
        for (value in classInfoJsonMap.values) {
          var pclass: PclassInfo? = null
          try {
            pclass = Gson().fromJson(value, PclassInfo::class.java)
          } catch (e: Exception) {
            Logger.logError("findClassOnRoom2-1:$e")
          }

          if (pclass != null) {
            list.add(pclass)
          }
        }

        if (list.size == 0) {
          Handler(Looper.getMainLooper()).post {
            onFindPcroomId.onStart()
          }
        } else {
          Handler(Looper.getMainLooper()).post {
            onFindPcroomId.onSuccess(list)
          }
        }
      } catch (e: Exception) {
        Logger.logError("findClassOnRoom2-2:$e")
        RedisCache.getInstance().reportError(e)
        Handler(Looper.getMainLooper()).post {
          onFindPcroomId.onError(e)
        }
      }
    }
  }

  /**
   * 使自己所在的班级OutRoom
   */
  fun makeSelfClassOutRoom(
      context: Context,
      pclassId: String,
      onOutRoom: SimpleCallback?
  ) {
    RedisCache.getInstance().execute {
      try {
        //清除在线学校信息
        val list = OnlineClassDao(context).all
        // The "x" placeholders are overwritten for every index in the loop below.
        val classIds = Array(list.size) { "x" }
        for (i in list.indices) {
          classIds[i] = list[i].classId
        }

        val field = RedisKeys.HashUtil.getUserSchPclassHashFiled() +
            PrefsHelper.getString2(context, "user_school_id", "x")
        val classInfoJsonMap = RedisCache.getInstance().getHashValues(field, classIds)
        val fieldList = ArrayList<String>()
        // Iterates keys rather than values so that matching fields can be removed. Only entries
        // whose pclassId equals the given pclassId are deleted; other rooms' entries stay.
        for (result in classInfoJsonMap.keys) {
          var pclass: PclassInfo? = null
          try {
            pclass = Gson().fromJson(classInfoJsonMap[result], PclassInfo::class.java)
          } catch (e: Exception) {
            Logger.logError("makeSelfClassOutRoom1:$e")
          }
          if (pclass != null && pclass.pclassId == pclassId) {
            fieldList.add(result)
          }
        }
        // Skips the remove call when nothing matched.
        if (fieldList.size != 0) {
          val fields = fieldList.toTypedArray()
          RedisCache.getInstance().removeHashFields(field, fields)
        }
        //重置状态保存redis
        val pRoomInfo = PRoomInfo(context)
        pRoomInfo.setLock(false)
        pRoomInfo.setState(-2)
        RedisCache.getInstance().setString("com.fenvolio.pclasspcl_cache_classroom_state:" + pclassId,
            pRoomInfo.zipStr)


        // The callback is optional; with null, failures are only logged and reported.
        if (onOutRoom != null) {
          Handler(Looper.getMainLooper()).post {
            onOutRoom.onStart()
          }
        }
      } catch (e: Exception) {
        Logger.logError("makeSelfClassOutRoom2:$e")
        RedisCache.getInstance().reportError(e)
        if (onOutRoom != null) {
          Handler(Looper.getMainLooper()).post {
            onOutRoom.onError(e)
          }
        }
      }
    }
  }

  /**
   * 开始推送操作
   */
  fun startPush(
      context: Context,
      localInfo: PRoomInfo,
      onDealRedis: RoomCallback
  ) {
    // Full push: neither append nor state-only.
    startPushWithFlags(context, localInfo, false, false, onDealRedis)
  }

  /**
   * 追加推送
   */
  fun startPushAppend(
      context: Context,
      localInfo: PRoomInfo,
      onDealRedis: RoomCallback
  ) {
    // Appends the local data to the stored state through justAdd instead of replacing it.
    startPushWithFlags(context, localInfo, true, false, onDealRedis)
  }

  /**
   * 只推状态
   */
  fun startPushWithState(
      context: Context,
      localInfo: PRoomInfo,
      onDealRedis: RoomCallback
  ) {
    // Copies only localInfo.state into the stored state.
    startPushWithFlags(context, localInfo, false, true, onDealRedis)
  }

  /**
   * 推送
   *
   * @param justAppend 追加本地数据
   * @param justState  只推状态
   */
  fun startPushWithFlags(
      context: Context,
      localInfo: PRoomInfo,
      justAppend: Boolean,
      justState: Boolean,
      onDealRedis: RoomCallback
  ) {
    // Always starts with safeMode false, so one retry is allowed.
    startPushInternal(context, localInfo, justAppend, justState, onDealRedis, false)
  }

  /**
   * @param safeMode 为true时失败直接回调错误，否则重试一次
   */
  fun startPushInternal(
      context: Context,
      localInfo: PRoomInfo,
      justAppend: Boolean,
      justState: Boolean,
      onDealRedis: RoomCallback,
      safeMode: Boolean
  ) {
    // Runs as one queued task. Retries start a new call, and therefore a new queued task.
    RedisCache.getInstance().execute {
      //将本地的状态推送给redis
      val classId = LoginPrefs.getClassroomId(context)
      val cache = RedisCache.getInstance()
      try {
        // With the first exception type caught here outside safeMode, the connection is rebuilt and
        // the whole push is rerun with safeMode true, then this run stops; in safeMode onError is
        // called instead. Any other read failure yields null,
        // which below counts as no stored state.
        val pRoomInfo: PRoomInfo? = try {
          val pRoomJsonString = cache.getString("com.fenvolio.pclasspcl_cache_classroom_state:" + classId)
          PRoomInfo.getBeanFromZipStr(pRoomJsonString)
        } catch (e: b.c_2) {
          Logger.logError("startPush0:${e}")
          if (safeMode) {
            Handler(Looper.getMainLooper()).post {
              onDealRedis.onError(Exception(e))
            }
            return@execute
          }
          reConnect(context)
          startPushInternal(context, localInfo, justAppend, justState, onDealRedis, true)
          return@execute
        } catch (e1: Exception) {
          Logger.logError("startPush1:${e1}")
          null
        }

        // With nothing stored, only a full push of a pushable state creates the entry. Anything
        // else throws into the outer catch. Example: justState with no stored entry throws, is
        // retried in safeMode, throws again and ends in onError.
        if (pRoomInfo == null) {
          if (isPushableState(localInfo.state) && !justAppend && !justState) {
            cache.setString("com.fenvolio.pclasspcl_cache_classroom_state:" + classId, localInfo.zipStr)
            RoomStateHolder.instance.roomInfo = localInfo
            Handler(Looper.getMainLooper()).post {
              onDealRedis.onSuccess(localInfo)
            }
          } else {
            throw Exception("pRoomInfo is null")
          }
        } else {
          // A stored -5 or -2 stops the push with no write and no callback.
          if (postOutEventIfNeeded(pRoomInfo)) {
            return@execute
          }
          // The gate uses the holder's current state. Refusal is reported through onError and is
          // not retried.
          if (!isStateAllowed(localInfo.state)) {
            Handler(Looper.getMainLooper()).post {
              onDealRedis.onError(Exception("can push in this state"))
            }
            return@execute
          }
          // justState takes precedence, so with both flags true only the state is copied.
          if (justState) {
            pRoomInfo.setState(localInfo.state)
          } else if (justAppend) {
            pRoomInfo.justAdd(localInfo)
          } else {
            pRoomInfo.getData(localInfo)
          }
          // Every successful push leaves the stored state unlocked and stamps the teacher deal
          // time.
          pRoomInfo.setLock(false)
          pRoomInfo.setLastTchDealTime(TimeUtil.now())
          cache.setString("com.fenvolio.pclasspcl_cache_classroom_state:" + classId, pRoomInfo.zipStr)
          // The holder keeps the object that was just written.
          RoomStateHolder.instance.roomInfo = pRoomInfo
          Handler(Looper.getMainLooper()).post {
            onDealRedis.onSuccess(pRoomInfo)
          }
        }
      } catch (e1: Exception) {
        Logger.logError("startPush2:" + e1.toString() + " " + safeMode)
        RedisCache.getInstance().reportError(e1)
        if (safeMode) {
          Handler(Looper.getMainLooper()).post {
            onDealRedis.onError(e1)
          }
        } else {
          // This retry is not preceded by reConnect, unlike the retry after the first exception
          // type above.
          startPushInternal(context, localInfo, justAppend, justState, onDealRedis, true)
        }
      }
    }
  }

  /**
   * 开始推送操作
   */
  fun saveStateAndStartPush(
      context: Context,
      localInfo: PRoomInfo,
      onDealRedis: RoomCallback
  ) {
    RedisCache.getInstance().execute {
      //将本地的状态推送给redis
      val classId = LoginPrefs.getClassroomId(context)
      val cache = RedisCache.getInstance()
      try {
        // Here every read failure becomes null and then the throw below, so this method reports
        // onError without any retry.
        val pRoomInfo: PRoomInfo? = try {
          val pRoomJsonString = cache.getString("com.fenvolio.pclasspcl_cache_classroom_state:" + classId)
          PRoomInfo.getBeanFromZipStr(pRoomJsonString)
        } catch (e: Exception) {
          Logger.logError("startPush1:$e")
          null
        }

        if (pRoomInfo == null) {
          throw Exception("pRoomInfo is null")
        }
        if (postOutEventIfNeeded(pRoomInfo)) {
          return@execute
        }
        // With stored state 2 or 4, or a non-empty markTag, nothing is saved or pushed and onStart
        // is posted instead.
        if (pRoomInfo.state == 2 ||
            pRoomInfo.state == 4 ||
            !StringUtils.isEmpty(pRoomInfo.markTag)) {
          //这些状态下不推送
          Handler(Looper.getMainLooper()).post {
            onDealRedis.onStart()
          }
          return@execute
        }
        localInfo.setLock(false)
        //如果redis中有json数据，我们把他和答案一起保存到本地
        val pRoomInfoJson: String
        var wbAnswerMap: Map<String, String>? = null
        var pgAnswerMap: Map<String, String>? = null
        var mkAnswerMap: Map<String, String>? = null

        pRoomInfoJson = pRoomInfo.zipStr
        // For a non-zero state the answer hashes are read under classroomId + "&" + pushId; for
        // example, room "r1" and pushId "p9" give suffix "r1&p9". For state 0 all maps stay null.
        if (pRoomInfo.state != 0) {
          val classKey = LoginPrefs.getClassroomId(context) + "&" + pRoomInfo.pushId
          wbAnswerMap = cache.getMap("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + classKey)
          pgAnswerMap = cache.getMap("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + classKey)

          val markClassKey = LoginPrefs.getClassroomId(context) + "&" + pRoomInfo.markTag
          if (!StringUtils.isEmpty(pRoomInfo.markTag)) {
            mkAnswerMap = cache.getMap("com.fenvolio.pclasspcl_cache_wb_mark_stu:" + markClassKey)
          }
        } else {
          FileUtil.deleteFile(StoragePaths.getFilesPath(context) + "A2S567.json")
        }

        // Written to A2S567.json, which overTestPush reads back to restore Redis.
        val pclassInfoJson = PclassInfoJson(pRoomInfoJson, wbAnswerMap, pgAnswerMap, mkAnswerMap)
        FileUtil.saveStringToFile(
            StoragePaths.getFilesPath(context) + "A2S567.json",
            pclassInfoJson.zipStr)

        // The holder gets the stored (pre-push) state. The push below is then queued as a separate
        // task and reports to the same callback.
        RoomStateHolder.instance.roomInfo = pRoomInfo
        startPushWithFlags(context, localInfo, false, false, onDealRedis)
      } catch (e1: Exception) {
        Logger.logError("startPush2:${e1} ")
        RedisCache.getInstance().reportError(e1)
        Handler(Looper.getMainLooper()).post {
          onDealRedis.onError(e1)
        }
      }
    }
  }

  /**
   * 初始化教室信息
   *
   */
  fun initClassOnRoom(context: Context, onInitRedisClassList: SimpleCallback) {

    RedisCache.getInstance().execute {
      try {
        val pclassId = PrefsHelper.getString2(context, "user_classroom_id", "x")
        // One PclassInfo stamped with the current time, serialized identically under every local
        // class id in the school hash.
        val pclassInfo = PclassInfo(
            pclassId,
            LoginPrefs.getUserId(context),
            LoginPrefs.getUserName(context),
            LoginPrefs.getUserPhoto(context),
            System.currentTimeMillis())
        val list = OnlineClassDao(context).all
        val classIdAndJsonMap = HashMap<String, String>()

        for (i in list.indices) {
          classIdAndJsonMap[list[i].classId] = Gson().toJson(pclassInfo)
        }
        RedisCache.getInstance().setHash(
            RedisKeys.HashUtil.getUserSchPclassHashFiled() + PrefsHelper.getString2(context,
                "user_school_id", "x"), classIdAndJsonMap)
        //保存自己所在班级的信息
        RedisCache.getInstance().setString("com.fenvolio.pclasspcl_cache_classroom_state:" + pclassId,
            PRoomInfo(context).zipStr)

        // Classmates are keyed by jid. A user who appears in several classes or groups keeps one
        // entry, which is decoded and extended with addClass each time that user appears again.
        val classmateList = HashMap<String, String>()

        //初始化同学列表
        val classes = OnlineClassDao(context).all
        if (classes != null && classes.size > 0) {
          for (bean in classes) {
            for (gu in bean.groups) {
              for (guRelation in gu.guRelations) {
                val user = guRelation.userBean
                val userinfoJson = classmateList[user.jid]
                val userInfo = UserInfo.getBeanFromZipStr(userinfoJson)
                if (userInfo == null) {
                  classmateList[guRelation.userBean.jid] = UserInfo(
                      guRelation.userBean,
                      bean.classId,
                      bean.className).getZipStr()
                } else {
                  userInfo.addClass(bean.classId, bean.className)
                  classmateList[guRelation.userBean.jid] = userInfo.zipStr
                }

              }
            }
          }
        }
        // An empty classmate map is not written.
        if (classmateList.size > 0) {
          RedisCache.getInstance()
              .setHash("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + pclassId, classmateList)
        }

        Handler(Looper.getMainLooper()).post {
          onInitRedisClassList.onStart()
        }
      } catch (e: Exception) {
        Logger.logError("initClassOnRoom:" + e.toString())
        RedisCache.getInstance().reportError(e)
        Handler(Looper.getMainLooper()).post {
          onInitRedisClassList.onError(e)
        }
      }
    }
  }

  /**
   * Gives every listed class the same unlocked state -5 entry, so their readers post OutEven.
   * There is no callback; failures are only reported and logged.
   */
  fun makeOtherClassesOutRoom(pclassList: List<PclassInfo>) {
    RedisCache.getInstance().execute {
      try {
        val pRoomInfo = PRoomInfo(null)
        pRoomInfo.setLock(false)
        pRoomInfo.setState(-5)
        for (bean in pclassList) {
          RedisCache.getInstance().setString(
              "com.fenvolio.pclasspcl_cache_classroom_state:" + bean.pclassId,
              pRoomInfo.zipStr)
        }
      } catch (e: Exception) {
        RedisCache.getInstance().reportError(e)
        Logger.logError("makeOtherClassOutRoom: $e")
      }
    }
  }

  /**
   * 发送结束测试状态
   */
  fun overTestPush(context: Context, onDealRedis: RoomCallback) {
    // Reads the snapshot saved by saveStateAndStartPush. This read runs before the try, and an
    // empty file yields an empty model with empty maps.
    RedisCache.getInstance().execute {
      //读取本地的数据
      val pclassInfoJson = FileUtil.readStringFromFile(
          StoragePaths.getFilesPath(context) + "A2S567.json")
      var pAnswerModel: PclassInfoJson
      if (StringUtils.isEmpty(pclassInfoJson)) {
        pAnswerModel = PclassInfoJson("", HashMap(), HashMap(), HashMap())
      } else
        pAnswerModel = PclassInfoJson.getBeanFromZipStr(pclassInfoJson)
      val classId = LoginPrefs.getClassroomId(context)
      val cache = RedisCache.getInstance()
      try {
        //保存redis状态
        var pRoomInfo = PRoomInfo.getBeanFromZipStr(pAnswerModel.pRoomInfoJson)
        if (pRoomInfo == null) {
          pRoomInfo = PRoomInfo(context)
        }
        pRoomInfo.setLastTchDealTime(TimeUtil.now())

        // Written without the OutEven or isStateAllowed checks that the push path uses.
        cache.setString("com.fenvolio.pclasspcl_cache_classroom_state:" + classId, pRoomInfo.zipStr)

        if (pRoomInfo.state != 0) {
          var classKey = LoginPrefs.getClassroomId(context) + "&" + pRoomInfo.pushId

          val wbAnswerMap = pAnswerModel.wbAnswerMap
          val pgAnswerMap = pAnswerModel.pgAnswerMap
          val mkAnswerMap = pAnswerModel.mkAnswerMap
          // Empty maps are skipped, so existing Redis hashes under those keys are left as they
          // are.
          if (wbAnswerMap.isNotEmpty()) {
            cache.setHash("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + classKey, wbAnswerMap)
          }
          if (pgAnswerMap.isNotEmpty()) {
            cache.setHash("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + classKey, pgAnswerMap)
          }
          if (!StringUtils.isEmpty(pRoomInfo.markTag) && mkAnswerMap.isNotEmpty()) {
            val markClassKey = LoginPrefs.getClassroomId(context) + "&" + pRoomInfo.markTag
            cache.setHash("com.fenvolio.pclasspcl_cache_wb_mark_stu:" + markClassKey, mkAnswerMap)
          }
        }
        RoomStateHolder.instance.roomInfo = pRoomInfo
        // Deleting the file after restoring means a later call starts from the empty model.
        FileUtil.deleteFile(StoragePaths.getFilesPath(context) + "A2S567.json")
        Handler(Looper.getMainLooper()).post {
          onDealRedis.onSuccess(pRoomInfo)
        }
        // StateEvent is posted on the main looper 500 ms after onSuccess is queued, so the
        // callback runs before the event.
        Handler(Looper.getMainLooper()).postDelayed({
          EventBus.getDefault().post(StateEvent(pRoomInfo, null))
        }, 500)

      } catch (e1: Exception) {
        Logger.logError("overTestPush:${e1} ")
        RedisCache.getInstance().reportError(e1)
        Handler(Looper.getMainLooper()).post {
          onDealRedis.onError(e1)
        }
      }
    }
  }

  /**
   * 锁定所有班级
   */
  fun lockAllClasses(context: Context, lock: Boolean, onDealRedis: RoomCallback) {
    // Acts only on the current classroom's state key, read from LoginPrefs.
    RedisCache.getInstance().execute {
      val classId = LoginPrefs.getClassroomId(context)
      val cache = RedisCache.getInstance()
      try {
        val pRoomInfo: PRoomInfo? = try {
          val pRoomJsonString = cache.getString("com.fenvolio.pclasspcl_cache_classroom_state:" + classId)
          Logger.logError("json:${GzipCodec.decompress(pRoomJsonString)}")
          PRoomInfo.getBeanFromZipStr(pRoomJsonString)
        } catch (e: Exception) {
          Logger.logError("lockAll1:${e}")
          null
        }

        if (pRoomInfo != null) {
          // The holder takes the stored state before the OutEven check, so it is updated even when
          // the method stops there.
          RoomStateHolder.instance.roomInfo = pRoomInfo
          if (postOutEventIfNeeded(pRoomInfo)) return@execute
          // No write happens when the stored lock already matches. For example, lock true on an
          // already locked room posts onSuccess without calling setString.
          if (pRoomInfo.isLock() == lock) {
            Handler(Looper.getMainLooper()).post {
              onDealRedis.onSuccess(pRoomInfo)
            }
          } else {
            pRoomInfo.setLock(lock)
            pRoomInfo.setLastTchDealTime(TimeUtil.now())
            cache.setString("com.fenvolio.pclasspcl_cache_classroom_state:" + classId, pRoomInfo.zipStr)
            RoomStateHolder.instance.roomInfo = pRoomInfo
            Handler(Looper.getMainLooper()).post {
              onDealRedis.onSuccess(pRoomInfo)
            }
          }
        } else {
          // A missing or unreadable state gives onError with an empty Exception, and nothing is
          // written.
          Handler(Looper.getMainLooper()).post {
            onDealRedis.onError(Exception())
          }
        }
      } catch (e1: Exception) {
        Logger.logError("lockAll2:$e1")
        RedisCache.getInstance().reportError(e1)
        Handler(Looper.getMainLooper()).post {
          onDealRedis.onError(e1)
        }
      }
    }
  }
}
