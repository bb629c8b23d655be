/*
 * Base activity for classroom screens that turns EventBus messages from the room connection into
 * popups, a lock overlay and screenshot uploads. registerBus and unregisterBus are called from the
 * parent's onCreate and onDestroy, and they subscribe this activity to StateEvent, ConnectEvent,
 * StuOrderEvent, TchOrderEvent and NetStateEvent, all delivered on the main thread. Order popups
 * such as race answer, vote and score are raised only while isForeground is true, which onResume
 * and onPause keep current, and a screen wake lock is held from onResume until onStop. Subclasses
 * react through the hooks onConnectChanged, onCourseChanged, onRoomStateChanged and
 * openOverlaySettings. isPadDevice decides whether the teacher-left dialog, the connection-lost
 * dialog and the lock overlay are used at all.
 */
package com.fenvolio.pclass.page.superpage;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.NetworkUtil;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.activity.ActivityStack;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.dialog.PopupTipWindow;
import com.fenvolio.cache.RedisCache;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.bean.AttachBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.activities.BroadActivity;
import com.fenvolio.pclass.page.activities.GroupStuActivity;
import com.fenvolio.pclass.page.activities.VideoActivity;
import com.fenvolio.pclass.page.courseware.MoreAnswerFragment;
import com.fenvolio.pclass.popup.AnswerPopup;
import com.fenvolio.pclass.popup.DraggableVotePopup;
import com.fenvolio.pclass.popup.RemindPopup;
import com.fenvolio.pclass.popup.ScorePopup;
import com.fenvolio.pclass.popup.VibratePopup;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.classroom.MessageSender;
import com.fenvolio.pclass.redis.newbeans.ConnectEvent;
import com.fenvolio.pclass.redis.newbeans.NetStateEvent;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.redis.newbeans.StateEvent;
import com.fenvolio.pclass.redis.newbeans.StuOrderEvent;
import com.fenvolio.pclass.redis.newbeans.TchOrderEvent;
import com.fenvolio.pclass.redis.newbeans.UserInfo;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * activity基类
 */
public class  AppBaseActivity extends SuperBaseActivity {

    /**
     * Counter adjusted by changeActiveCount and clamped at zero, so a decrement from 0 computes -1
     * and is reset to 0 instead of going negative.
     */
    public static int activeCount = 0;
    public static void changeActiveCount(boolean active){
        activeCount = activeCount + (active ? 1 : -1);
        if(activeCount < 0){
            activeCount = 0;
        }
    }

    /**
     * Set true in onResume and false in onPause; order handlers check it so that popups are not
     * opened over a paused activity.
     */
    public boolean isForeground;

    /**
     * Created in onCreate; the wake lock is acquired in each onResume and released in onStop.
     */
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    /**
     * Each dialog is kept in a field so a handler can skip showing a second copy while one is
     * visible, and can dismiss it when the condition clears.
     */
    PopupTipWindow connectLostDialog;
    PopupTipWindow leaveDialog;
    PopupTipWindow netErrorDialog;

    /**
     * Lock overlay view, looked up from R.id.itlk_view on the first onResume; setLockViewVisible
     * does nothing while it is null.
     */
    View itlkView;

    // 0: 未判断, 1: 在线用户, 2: 其他
    private int deviceMode;

    /**
     * Reads the lock state from RoomStateHolder for non-pad devices, but itlkView has not been
     * looked up yet, so the overlay only changes once onResume has found the view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on at full brightness while it is held.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        if(!isPadDevice()){
            setLockViewVisible(RoomStateHolder.Companion.isActive().isLocked());
        }
    }

    /**
     * Called from SuperBaseActivity.onCreate, so the EventBus subscription lasts from creation
     * until unregisterBus runs in onDestroy.
     */
    @Override
    protected void registerBus() {
        super.registerBus();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unregisterBus() {
        super.unregisterBus();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        // The lock is not reference-counted, so acquiring it again on every resume does not stack,
        // and the single release in onStop frees it.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        // A non-zero stored flag marks a pending reminder; it is reset to 0 before the popup is
        // shown, so the popup appears once per flag.
        if(PrefsHelper.getInt2(getApplicationContext(), "classroom_cache_state_remind" , 0) != 0){
            PrefsHelper.putInt(getApplicationContext(), "classroom_cache_state_remind",0);
            showRemindPopup();
        }

        // The overlay view is searched for only once, then stays cached for the life of the
        // activity.
        if(itlkView == null){
            itlkView = findViewById(R.id.itlk_view);
            if(!isPadDevice()){
                setLockViewVisible(RoomStateHolder.Companion.isActive().isLocked());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        if(raceAnswerPopup != null && raceAnswerPopup.isShowing()){
            raceAnswerPopup.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Released whenever this activity stops, even if another tracked activity was pushed
        // over it; that activity holds its own lock.
        if (wakeLock.isHeld()){
            wakeLock.release();
        }
    }

    /**
     * Room state updates. On non-pad devices a negative state shows a non-cancelable teacher-left
     * dialog at the top, once. If the activity is finishing or that dialog is already showing, the
     * handler returns before onRoomStateChanged runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(StateEvent stateEvent){
        PRoomInfo stateInfo = stateEvent.stateInfo;
        UserInfo userInfo = stateEvent.userInfo;
        // 老师退出房间
        if(stateInfo != null) {
            // A negative state is set to 0 in the event object only while onRoomStateChanged
            // runs, then restored for other subscribers. onRoomStateChanged therefore sees state
            // 0 and does not dismiss the loading popup.
            int originalState = stateInfo.getState();
            if(stateInfo.getState() < 0){
                if(!isPadDevice()) {
                    if(getActivity() == null || getActivity().isFinishing() || (leaveDialog != null && leaveDialog.isShowing())){
                        return;
                    }
                    leaveDialog = new PopupTipWindow(getApplicationContext())
                            .setIconRes(R.drawable.login_icon_remind)
                            .setText(getResources().getString(R.string.tag_connect_leave_tch))
                            .setCancelable(false)
                            .showAtTop(getActivity());
                }
                stateInfo.setState(0);
            }

            onRoomStateChanged(stateInfo, userInfo);
            stateInfo.setState(originalState);
        }
    }

    /**
     * On reconnect the connection-lost dialog is dismissed at once. On disconnect nothing is shown
     * immediately: after 30 seconds the runnable checks both the device network and the RedisCache
     * connection again, and shows the dialog only if one of them is still down, so short drops
     * produce no dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(ConnectEvent connectEvent){
        final boolean isConnect = connectEvent.isConnect();

        if(!isPadDevice()) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (isConnect) {
                if (connectLostDialog != null && connectLostDialog.isShowing()) {
                    connectLostDialog.dismiss();
                }
            } else {
                if (connectLostDialog != null && connectLostDialog.isShowing()) {
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isConnect = NetworkUtil.isNetworkConnected(getApplicationContext()) && (RedisCache.Companion.init().isConnected());
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (!isConnect && (connectLostDialog == null || !connectLostDialog.isShowing())) {
                            connectLostDialog = new PopupTipWindow(getApplicationContext())
                                    .setIconRes(R.drawable.login_icon_remind)
                                    .setText(getResources().getString(R.string.tag_connect_lost))
                                    .setCancelable(false)
                                    .showAtTop(getActivity());
                        }
                    }
                }, 30 * 1000);
            }
        }
        // Subclass hook. Pad devices always reach it; other devices skip it when the activity is
        // null or finishing, because of the earlier return.
        onConnectChanged(isConnect);
    }

    public void onConnectChanged(boolean isConnect){
    }

    /**
     * Student order messages, dispatched on RedisMessage type; a null message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(StuOrderEvent orderEvent){
        RedisMessage redisBean = orderEvent.redisMessage;
        if(redisBean == null){
            return;
        }
        switch (redisBean.getType()) {
            case 20: // 抢答
                if (isForeground) {
                    showRaceAnswer(redisBean.getMid());
                }
                break;
            case 26:
                openOverlaySettings();
                break;
            case 7:

                if (isForeground) {
                    showRemindPopup();
                }
                break;
            case -6: // 颁奖
                if (isForeground) {
                    new PopupTipWindow(getApplicationContext()).setIconRes(R.drawable.pop_icon_remind_reward).setText(redisBean.getMsg()).showWithDelay(getActivity());;
                }
                break;
            case 6:
                if (isForeground) {
                    // The score is taken from the event itself, not from the RedisMessage.
                    int score = orderEvent.score;
                    new ScorePopup(getApplicationContext(), score).show(getActivity());
                }
                break;

            case 11: // 课件
                // Exceptions from the subclass hook are logged and swallowed, so they do not
                // propagate out of the subscriber.
                try {
                    onCourseChanged(redisBean.getCourseId());
                }catch (Exception e){
                    Logger.logError(getClass() + "- " +  e.toString()) ;
                }
                break;
            case 10: // 抓屏
                try {
                    // Only the activity on top of ActivityStack answers, so one request yields one
                    // reply even when several activities are subscribed; while in the background
                    // it sends a fixed address string instead of capturing the screen.
                    if (ActivityStack.top() == getActivity()) {
                        if(isForeground) {
                            uploadScreenshot();
                        }else{
                            MessageSender.sendScreen(getApplicationContext(),"http://ett-code:404");
                        }
                    }
                }catch (Exception e){
                    Logger.logError(getClass() + "- " +  e.toString()) ;
                }
                break;

            case 22: // 锁定
                if (isForeground) {
                    showLoadingPopup();
                }
                break;

            case 24: // 解锁
                // Unlock dismisses the loading popup even when the activity is not in the
                // foreground, so a lock popup shown earlier does not stay up.
                dismissLoadingPopup();
                break;

            case 32: // 投票
                if (isForeground) {
                    showVote(redisBean.getMid(),  redisBean.getOptionNum());
                }

                break;
            case 33: // 终止投票
                // Ends an open vote by calling submitVote on the visible popup; nothing happens
                // when no vote popup is showing.
                if(votePopup != null && votePopup.isShowing()){
                    votePopup.submitVote();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Teacher order messages: after the null check the switch has only a default branch, so every
     * type is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(TchOrderEvent orderEvent){
        final RedisMessage redisBean = orderEvent.redisMessage;
        if(redisBean == null){
            return;
        }
        switch (redisBean.getType()){
            default:
                break;
        }
    }
    /**
     * Unlike the connection dialogs, the network-error dialog is also shown on pad devices; while
     * one is already showing, no second one is created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(NetStateEvent netEvent){
        final boolean isNetworkAvailable = netEvent.isNetworkAvailable;
        if(!isNetworkAvailable){
            if (getActivity() == null || getActivity().isFinishing() || (netErrorDialog != null && netErrorDialog.isShowing())) {
                return;
            }
            netErrorDialog = new PopupTipWindow(getApplicationContext())
                    .setIconRes(R.drawable.login_icon_remind)
                    .setText(getResources().getString(R.string.tag_net_in_error))
                    .setCancelable(false)
                    .showAtTop(getActivity());
        }else{
            if(netErrorDialog != null && netErrorDialog.isShowing()){
                netErrorDialog.dismiss();
            }
        }
    }

    /**
     * Reads the int extra "type" (default 0). Types 7 and 22 show the remind popup or the loading
     * popup one second later; other values do nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final int type = intent.getIntExtra("type", 0);

        switch (type) {
            case 7:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRemindPopup();
                    }
                }, 1000);
                break;
            case 22: // 锁定
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingPopup();
                    }
                }, 1000);
                break;
        }

    }

    /**
     * Runs on a new thread. It prepares a photo file path, fills it according to the current
     * activity type, uploads it to the host stored under pcl_redis_ip, and reports the resulting
     * address through MessageSender.sendScreen.
     */
    private void uploadScreenshot(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                String photoPath = ApiRequests2.createPhotoFile(
                        getApplicationContext());
                try {
                    if (getActivity() instanceof VideoActivity) {
                        VideoActivity va = ((VideoActivity) getActivity());
                        // In play mode 4 the VideoActivity supplies its own screen address, which
                        // is sent directly and the upload is skipped.
                        if( va.getPlayMode() == 4){
                            MessageSender.sendScreen(getApplicationContext(),va.getScreenUrl());
                            return;
                        }
                        FileUtil.saveBitmap(photoPath, DisplayUtil.captureScreen(
                                (getActivity())));
                    } else if (getActivity() instanceof BroadActivity) {
                        ((BroadActivity) getActivity()).resolveAnswer(photoPath);
                    } else if (getActivity() instanceof GroupStuActivity &&
                            ((GroupStuActivity) getActivity()).isWboardTab()) {
                        ((GroupStuActivity) getActivity()).getWboardInfo(photoPath);
                    } else {
                        FileUtil.saveBitmap(photoPath, DisplayUtil.captureScreen(
                                (getActivity())));
                    }
                } catch (IOException e) {
                    // A failed save is only logged; the upload below still runs with whatever is
                    // at photoPath.
                    Logger.logError(getClass() + "- " +  e.toString()) ;
                    Logger.logError("saveBitmap e:" + e.toString());
                }

                final String redisIp = PrefsHelper.getString2(getApplicationContext(), "pcl_redis_ip" , "");
                ApiRequests2.uploadFile(getApplicationContext(), photoPath,redisIp,
                        new StringCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                                // Every upload failure reports this fixed address string,
                                // including a bad response passed on from onString.
                                MessageSender.sendScreen(getApplicationContext(),"http://xxx.xxx.jpg");
                            }
                            @Override
                            public void onString(String contentData) throws Exception {
                                Gson gson = new Gson();
                                AttachBean bean = gson.fromJson(contentData, AttachBean.class);
                                if ((bean.getResult() == 1) && !StringUtils.isEmpty(bean.getUrl())){
                                    MessageSender.sendScreen(getApplicationContext(),"http://" + redisIp + "/" + bean.getUrl());
                                }else {
                                    onFailure(null,null);
                                }
                            }
                        });
            }
        };
        thread.start();
    }

    /**
     * Hook for order type 26; empty here and meant for subclasses to override.
     */
    public void openOverlaySettings(){
    }
    /**
     * Resolves the mode once from LoginPrefs.isOnlineUser and caches it in deviceMode; it returns
     * true only for mode 1, and later login changes are not seen by this instance.
     */
    protected boolean isPadDevice(){
        if(deviceMode == 0){
            if(LoginPrefs.isOnlineUser(getApplicationContext())){
                deviceMode = 1;
            }else{
                deviceMode = 2;
            }
        }
        return deviceMode == 1;
    }

    /**
     * Showing fades the overlay in over 300 ms only when it was not already visible, so repeated
     * lock states do not restart the animation; hiding is immediate.
     */
    protected void setLockViewVisible(boolean isLock){
        if (itlkView != null){
            try {
                if (isLock) {
                    if( itlkView.getVisibility() != View.VISIBLE ) {
                        itlkView.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(itlkView, "alpha", 0.f, 1.f).setDuration(300).start();
                    }
                } else {
                    itlkView.setVisibility(View.GONE);
                }
            }catch (Exception e){
                Logger.logError(getClass() + "- " +  e.toString()) ;
            }
        }
    }

    /**
     * raceAnswerTime stamps the latest trigger so that only the newest delayed dismiss takes
     * effect; raceAnswerId is the id the visible popup was built for.
     */
    AnswerPopup raceAnswerPopup = null;
    long raceAnswerTime = 0;
    String raceAnswerId = null;
    /**
     * Vote popup and the id it was built for; unlike the race popup it has no timeout.
     */
    DraggableVotePopup votePopup = null;
    String voteAnswerId = null;

    /**
     * At most one loading popup is kept, because showLoadingPopup dismisses the previous one
     * first.
     */
    VibratePopup loadingPopup = null;

    /**
     * A stored RaceAnswerId stops a popup for that same id from opening when none is showing, and
     * a visible popup for a different id is replaced. Every call restamps raceAnswerTime and
     * schedules a 3-second dismiss that acts only if no later call restamped it. With calls at 0
     * ms and 2000 ms, the first runnable does nothing at 3000 ms and the second one dismisses the
     * popup at 5000 ms.
     */
    protected void showRaceAnswer(String curRaceAnswerId){
        if (isForeground && getActivity() != null && !getActivity().isFinishing()) {
            String exceptId = PrefsHelper.getString2(getApplicationContext(),"RaceAnswerId","");

            if (raceAnswerPopup == null || !raceAnswerPopup.isShowing()) {
                if (curRaceAnswerId.equals(exceptId)) {
                    return;
                }
                raceAnswerId = curRaceAnswerId;
                raceAnswerPopup = new AnswerPopup(getApplicationContext(), raceAnswerId).show(getActivity());
            }
            if(raceAnswerPopup != null) {
                if (!curRaceAnswerId.equals(raceAnswerId)) {
                    raceAnswerId = curRaceAnswerId;
                    raceAnswerPopup.dismiss();
                    raceAnswerPopup = new AnswerPopup(getApplicationContext(), raceAnswerId).show(getActivity());
                }
                raceAnswerTime = System.currentTimeMillis();
                final long startTime = raceAnswerTime;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (raceAnswerTime == startTime && raceAnswerPopup != null && raceAnswerPopup.isShowing()) {
                            raceAnswerPopup.dismiss();
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * Same flow as showRaceAnswer, using the stored VoteAnswerId: a matching id opens nothing when
     * no popup is showing, a different id replaces the visible popup, and the same id leaves it
     * untouched.
     */
    protected void showVote(String curVoteId, int optionNum){
        if(isForeground && getActivity() != null && !getActivity().isFinishing()) {
            String exceptId = PrefsHelper.getString2(getApplicationContext(), "VoteAnswerId", "");

            if (votePopup == null || !votePopup.isShowing()) {
                if (curVoteId.equals(exceptId)) {
                    return;
                }
                voteAnswerId = curVoteId;
                votePopup = new DraggableVotePopup(getApplicationContext(), optionNum, voteAnswerId);
                votePopup.show(getActivity());
            }
            if(votePopup!= null && !curVoteId.equals(voteAnswerId)) {
                voteAnswerId = curVoteId;
                votePopup.dismiss();
                votePopup = new DraggableVotePopup(getApplicationContext(), optionNum, voteAnswerId);
                votePopup.show(getActivity());
            }
        }

    }

    protected void showRemindPopup(){
        new RemindPopup(getApplicationContext()).show(getActivity());
    }

    private void showLoadingPopup(){
        dismissLoadingPopup();
        loadingPopup = new VibratePopup(getApplicationContext()).show(getActivity());
    }

    /**
     * The reference is cleared only when the popup was still showing.
     */
    public void dismissLoadingPopup() {
        if(loadingPopup != null && loadingPopup.isShowing()){
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }
    /**
     * Hook for course changes from order type 11; empty here.
     */
    protected void onCourseChanged(String course) {}
    /**
     * Last room state seen by onRoomStateChanged, starting at 0.
     */
    int roomState = 0;

    /**
     * Acts only when the state differs from roomState. A change to a non-zero state dismisses the
     * loading popup and stops answering in the MoreAnswerFragment tagged with
     * MoreAnswerFragment.class.toString(). For example, 0 to 3 does this once, a repeated 3 does
     * nothing, and 3 to 0 only records 0. For non-pad devices the lock overlay is refreshed on
     * every call.
     */
    protected void onRoomStateChanged(PRoomInfo stateInfo, UserInfo userInfo){
        if(stateInfo != null && stateInfo.getState() != roomState ){
            roomState = stateInfo.getState();
            if(roomState != 0){
                dismissLoadingPopup();
                MoreAnswerFragment moreFragment = (MoreAnswerFragment)getFragmentManager().findFragmentByTag(MoreAnswerFragment.class.toString());
                if(moreFragment != null){
                    moreFragment.stopAnswering();
                }
            }
        }
        if(stateInfo != null && !isPadDevice()){
            setLockViewVisible(stateInfo.isLock());
        }
    }
}
