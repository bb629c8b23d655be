/*
 * Holds login and logout state. saveLoginData stores server and user settings from a login
 * response, marks the user logged in, and opens a screen chosen by user type. Logout runs
 * clearSession, then logoutWithToast, then LogoutTask after 100 ms, then LogoutThread, which stops
 * RedisService and calls clearLocalState before reopening login. clearLocalSession works like
 * clearLocalState but keeps one activity open.
 */
package com.fenvolio.pclass.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.screen.ScreenShareManager;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.activity.ActivityJumper;
import com.obvivan.tools.base.util.activity.ActivityStack;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.http.bean.LoginBean;
import com.fenvolio.pclass.old.page.activities.WaitTchActivity;
import com.fenvolio.pclass.old.redis.RedisService;
import com.fenvolio.pclass.old.upload.UploadService;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.whiteboard.popup.PenBoxPopup;
import com.fenvolio.whiteboard.util.PageStorage;

public class SessionManager {
    public SessionManager() { }

    // 保存登陆用户信息，设置登陆状态，并按用户类型开启不同Activity
    public static void saveLoginData(Activity startActivity, LoginBean.LoginBeanIdentity identity){
        SpUtil.putBoolean(startActivity.getApplicationContext(), "pen_enable",true);
        SpUtil.putString(startActivity, "pcl_redis_ip", identity.getRedisIp());
        SpUtil.putInt(startActivity, "pcl_redis_port", identity.getRedisPort());
        // The Redis password comes from a string resource, not from the login response.
        SpUtil.putString(startActivity, "pcl_redis_pwd", startActivity.getResources().getString(R.string.rds_pwd));
        SpUtil.putString(startActivity, "net_class_url", identity.getNetClassUrl());
        SpUtil.putString(startActivity, "user_classes", identity.getClassIds());
        SpUtil.putString(startActivity, "paper_root_url", identity.getPaperRootUrl());
        SpUtil.putString(startActivity, "cloud_paper_root_url", identity.getCloudPaperRootUrl());
        // Stores true only when getIsUsedPen returns 1; any other value stores false.
        SpUtil.putBoolean(startActivity, "pen_enable",identity.getIsUsedPen()==1);

        LoginPrefs.saveUserId(startActivity, identity.getJid());
        LoginPrefs.saveUserName(startActivity, identity.getUserName());
        LoginPrefs.saveUserPhoto(startActivity, identity.getUserPhoto());
        LoginPrefs.saveSchoolId(startActivity, identity.getSchoolId());

        int userType = identity.getUserType();
        LoginPrefs.saveUserType(startActivity, userType);

        // Types 1 and 2 save class data in the background and then open the group teaching screen.
        // Types 3 and 4 start RedisService and open the waiting screen at once. Any other type
        // stores settings but sets no login state and opens nothing.
        if (userType == 1 || userType == 2) {
            // State 1 marks the user logged in; clearLocalState and clearLocalSession set it back
            // to 0.
            LoginPrefs.saveLoginState(startActivity.getApplicationContext(), 1);
            new LoginDataSaver(startActivity, identity).start();
        } else if (userType == 3 || userType == 4) {
            LoginPrefs.saveLoginState(startActivity, 1);
            startActivity.startService(new Intent(startActivity.getApplicationContext(), RedisService.class));
            ActivityJumper.from(startActivity, WaitTchActivity.class).start();
        }

    }

    public static void logout(Activity activity) {
        logoutWithToast(activity, false);
    }

    public static void logoutWithToast(Activity activity, boolean again) {
        ToastUtil.showShort(activity, R.string.tip_mix_now_has_been_logout);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        new Handler().postDelayed(new LogoutTask(activity, again), 100);
    }

    public static void endSession(Activity activity) {
        clearSession(activity, false);
    }

    public static void clearSession(Activity activity, boolean again) {
        // The upload runs alongside the logout and is not awaited.
        new CachedFilesUploadThread(activity).start();
        kr.neolab.samplecode.b_2.b(activity.getApplicationContext());
        logoutWithToast(activity, again);
    }

    public static void clearLocalState(Context context) {
        PageStorage.clearAll(context);
        LoginPrefs.saveLoginState(context, 0);
        PenBoxPopup.setHighlighterMode(false);
        // Finishes every tracked activity; LogoutThread then starts the login screen as a new
        // task.
        ActivityStack.finishAll();
        if(ScreenShareManager.instance.isConnected()){
            ScreenShareManager.instance.closeScreenSync(context);
        }
        context.stopService(new Intent(context, UploadService.class));
    }

    /**
     * Unlike clearLocalState, this keeps exceptActivity open and leaves screen sharing untouched.
     */
    public static void clearLocalSession(Context context, Activity exceptActivity) {
        PageStorage.clearAll(context);
        LoginPrefs.saveLoginState(context, 0);
        PenBoxPopup.setHighlighterMode(false);
        ActivityStack.finishAllExcept(exceptActivity);
        context.stopService(new Intent(context, UploadService.class));
    }
}
