/*
 * Keeps this student's entry in the classroom's student mate hash pointing at this device.
 * RedisService runs it asynchronously every 60 heartbeat ticks. It reads the entry stored under
 * the user id and uses that entry's device id plus a stored first-update flag to decide what to
 * do. It then either rewrites the entry with the current time or posts OutEven. A failed read is
 * reported and ends the pass with no write and no event.
 */
package com.fenvolio.pclass.old.redis;

import com.obvivan.tools.util.DeviceId;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.old.db.bean.OutEven;
import com.fenvolio.pclass.old.redis.newbeans.SampleUser;
import com.fenvolio.pclass.util.LoginPrefs;

import app.redis.RedisClient;

import org.greenrobot.eventbus.EventBus;

class StudentMateUpdater implements Runnable {
            final RedisService service;

            StudentMateUpdater(RedisService redisService) {
                this.service = redisService;
            }

            @Override
            public void run() {
                final String classId = LoginPrefs.getClassroomId(service.getApplicationContext());
                final String classMateKey_stu = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + classId;

                String myGuid = LoginPrefs.getUserId(service.getApplicationContext());
                String myAndroidId = DeviceId.getAndroidId(service.getApplicationContext());

                // The flag defaults to false, so a fresh install always claims the entry once,
                // whatever device id is stored there.
                boolean isFirstUpdate = SpUtil.getBoolean2(service.getApplicationContext(),
                        "is_stu_first_update_wareid",
                        false);
                SampleUser beanFromRedis = null;
                try {
                    String myUserInfo = RedisClient.Companion.getInstance().getHashField(classMateKey_stu, myGuid);
                    beanFromRedis = SampleUser.getBeanFromStr(myUserInfo);
                } catch (Exception e) {
                    RedisClient.Companion.getInstance().reportError(e);
                    Logger.logError("redis service ug error:" + e.toString());
                    // Returning here means a redis failure never posts OutEven.
                    return;
                }

                // Overwrites the record when none exists, when it carries this device's
                // Android id, or before the first write. A record with another device's id after
                // the first write posts OutEven instead.
                if (beanFromRedis == null || myAndroidId.equals(beanFromRedis.getWareId()) || !isFirstUpdate) {
                    try {
                        // The flag is set before the write, so it stays true even if setHashField
                        // then fails. For example, an entry with another device's id is
                        // overwritten on the first run. If another device later rewrites it, the
                        // next run posts OutEven.
                        SpUtil.putBoolean(service.getApplicationContext(), "is_stu_first_update_wareid", true);
                        SampleUser mySimpleUserInfo = new SampleUser(myAndroidId, myGuid, System.currentTimeMillis());
                        if (beanFromRedis != null) {
                            // The existing entry's order info is carried over, and only the device
                            // id, user id and timestamp are replaced.
                            mySimpleUserInfo.setOrderInfo(beanFromRedis.getOrderInfo());
                        }
                        RedisClient.Companion.getInstance().setHashField(classMateKey_stu, myGuid, mySimpleUserInfo.toString());
                    } catch (Exception e) {
                        Logger.logError("redis service up error:" + e.toString());
                    }
                } else {
                    EventBus.getDefault().post(new OutEven());
                }
            }
        }
