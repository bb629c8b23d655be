/*
 * Plays one courseware video in a fragment and reports playback to the room when the user is
 * online. The courseware comes from a serialized intent extra. For online users, opening sends
 * action 50, playback start sends 52, each progress report sends 51, and destroy sends simple
 * action 53. On pad devices in login state 2, the fragment also gets a right-hand button whose
 * click broadcasts a push request unless a room session is already started. Volume keys go to the
 * fragment, and room state changes close non-pad screens. Stopping the activity finishes it.
 */
package com.fenvolio.pclass.page.activities;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.video.RightButtonInfo;
import com.obvivan.tools.video.RightButtonListener;
import com.obvivan.tools.video.VideoFragment;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.UserInfo;

public class VideoActivity extends AppBaseActivity {


    /**
     * Set in onCreate; getVideoFragment falls back to a tag lookup when it is null.
     */
    VideoFragment videoFragment;
    /**
     * Copied from the courseware so other code can read them through the getters. The key is
     * courseId*coursewareId, e.g. course "12" and courseware "7" give "12*7".
     */
    int coursewareType;
    String coursewareImg;
    String coursewareKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_video);

        final CoursewareBean courseware;

        // A bad extra is logged and leaves the screen without a fragment instead of crashing.
        try {
            courseware = (CoursewareBean) getIntent().getSerializableExtra("courseware");
        } catch (Exception e) {
            Logger.logError("getCoursewareBean e = " + e.toString());
            return;
        }

        // Opening is reported before the null check below; with a null courseware neither step
        // runs.
        if (courseware != null) {
            if (LoginPrefs.isOnlineUser(getApplicationContext())) {
                RoomActionSender.sendAction50(getApplicationContext(), courseware.getCoursewareId());
            }
        }

        if (courseware == null) {
            Logger.logError("getCoursewareBean courseware = null");
            return;
        }

        coursewareImg = courseware.getCoursewareImg();
        coursewareType = courseware.getCoursewareType();
        coursewareKey = courseware.getCourseBean().getCourseId() + "*" + courseware.getCoursewareId();
        Logger.logTest("isVideo type:" + courseware.getCoursewareType() + " " + courseware.getCoursewareUrl(getApplicationContext()));

        FragmentManager fragmentManager = getFragmentManager();
        // The fragment id reuses the courseId*coursewareId key. The boolean flag is true only for
        // courseware type 4. The button info is built only for pads in login state 2 and is null
        // otherwise, so its playback and progress callbacks exist only in that case.
        videoFragment = VideoFragment.newInstanceWithButton(courseware.getCourseBean().getCourseId() + "*" + courseware.getCoursewareId(), courseware.getCoursewareName(), courseware.getCoursewareImg(), courseware.getCoursewareUrl(getApplicationContext()), (courseware.getCoursewareType() == 4), (isPadDevice() && LoginPrefs.getLoginState(getApplicationContext()) == 2) ? new RightButtonInfo(getResources().getString(R.string.btn_open),"com.fenvolio.pclassbroadcast_tag_service",getResources().getString(R.string.tag_hint_is_push)) {
            @Override
            public void onPlaybackAction() {
                if (courseware != null) {
                    if (LoginPrefs.isOnlineUser(getApplicationContext())) {
                        RoomActionSender.sendAction52(getApplicationContext(), courseware.getCoursewareId());
                    }
                }
            }

            @Override
            public void onProgress(long progress) {
                if (courseware != null) {
                    if (LoginPrefs.isOnlineUser(getApplicationContext())) {
                        RoomActionSender.sendAction51(getApplicationContext(), courseware.getCoursewareId(), progress);
                    }
                }
            }
        } : null);
        // Uses the same condition as the button info, so a click listener is set only when a
        // button exists.
        if (isPadDevice() && LoginPrefs.getLoginState(getApplicationContext()) == 2)
            videoFragment.setRightButtonListener(new RightButtonListener() {
                @Override
                public void onRightButtonClick() {
                    // While a room session is started, a toast asks to close the push first.
                    // Otherwise the hint is shown and a broadcast carrying type 1 and the course
                    // key is sent.
                    if (RoomStateHolder.Companion.isActive().isStarted()) {
                        ToastUtil.showShortToastRes(getApplicationContext(), R.string.hint_should_close_push);
                    } else {
                        ToastUtil.showShortToastText(getActivity(),getResources().getString(R.string.tag_hint_is_push));
                        Intent intent = new Intent("com.fenvolio.pclassbroadcast_tag_service");
                        intent.putExtra("type", 1);
                        intent.putExtra("id",courseware.getCourseBean().getCourseId() + "*" + courseware.getCoursewareId());
                        getActivity().sendBroadcast(intent);
                    }
                }
            });
        fragmentManager.beginTransaction().add(R.id.lav_viewgroup, videoFragment, videoFragment.getClass().toString()).commitAllowingStateLoss();

    }



    private VideoFragment getVideoFragment() {
        if (videoFragment == null)
            videoFragment = (VideoFragment) getFragmentManager().findFragmentByTag(VideoFragment.class.toString());
        return videoFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Media volume down
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Both volume keys return true even when no fragment is found, so the system volume is
            // never changed from this screen.
            if (getVideoFragment() != null)
                getVideoFragment().decreaseVolume();
            return true;
        }
        //Media volume up
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (getVideoFragment() != null)
                getVideoFragment().increaseVolume();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRoomStateChanged(PRoomInfo newRoomInfo, UserInfo userInfo) {
        super.onRoomStateChanged(newRoomInfo, userInfo);

        // On non-pad devices, any room state other than 0 closes the video.
        if (!isPadDevice() && (newRoomInfo.getState() != 0))
            finish();
    }

    @Override
    protected void setLockViewVisible(boolean isVisible) {
        super.setLockViewVisible(isVisible);
        try {
            // When the lock view appears while the video is playing, togglePlayback pauses it; any
            // exception is only logged.
            if (videoFragment != null && isVisible && !videoFragment.paused) {
                videoFragment.togglePlayback();
            }
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }

    }

    public int getCoursewareType() {
        return coursewareType;
    }

    public String getCoursewareImg() {
        return coursewareImg;
    }

    public String getCoursewareKey() {
        return coursewareKey;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the video never stays in the background; onDestroy then reports
        // action 53.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (LoginPrefs.isOnlineUser(getApplicationContext())) {
            RoomActionSender.sendSimpleAction(getApplicationContext(), 53);
        }
    }
}
