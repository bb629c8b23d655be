/*
 * Hosts a whiteboard fragment for one pushed item, named by the intent's pushId and optional
 * markTag, and keeps it in step with room state updates. On each room update the screen either
 * closes or rewrites the state to 5 and forwards it to the fragment, depending on whether the push
 * id and mark tag still match. Separately, an answer image in the room info is shown in a single
 * popup. That popup is replaced when the image URL changes, and dismissed when the image is gone
 * or the screen is destroyed. Bus events go on to the fragment.
 */
package com.fenvolio.pclass.page.activities;

import android.app.FragmentManager;
import android.os.Bundle;

import com.obvivan.event.MessageEvent;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.page.courseware.BroadFragment;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.popup.AnswerPushPopup;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.UserInfo;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.core.pen.PenSettingsPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestMarkActivity extends AppBaseActivity {

    /**
     * Created only when the intent carries a pushId; otherwise it stays null.
     */
    BroadFragment boardFragment;

    String pushId;
    String markTag;
    /**
     * At most one popup is kept, and the previous one is dismissed before a new one takes its
     * place.
     */
    AnswerPushPopup answerImagePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_board);

        pushId = getIntent().getStringExtra("pushId");
        markTag = getIntent().getStringExtra("markTag");
        // 判断pushId是否为空
        if (pushId != null) {
            FragmentManager fragmentManager = getFragmentManager();
            InitInfo initInfo = new InitInfo();
            initInfo.setMarkTag(markTag);
            // The fragment gets a save folder and a cache folder from app storage, mode 5, and the
            // push id.
            initInfo.setSavePath(StoragePaths.getSubDirPath(getApplicationContext(), "示例相册"));
            initInfo.setCachePath(StoragePaths.getCachePath(getApplicationContext()));
            boardFragment = BroadFragment.newInstance(initInfo, 5,pushId);
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of the transaction not being restored.
            fragmentManager.beginTransaction().add(R.id.lab_viewgroup, boardFragment, boardFragment.getClass().toString()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onRoomStateChanged(PRoomInfo newRoomInfo, UserInfo userInfo) {
        super.onRoomStateChanged(newRoomInfo, userInfo);

        // Any room state other than 10 ends this screen; the eraser mode is reset first so it does
        // not carry over into later pen use.
        if (newRoomInfo.getState() != 10) {
            PenSettingsPopup.setEraserMode(false);
            finish();
        } else {

            // When neither side has a mark tag and the room is unmarked, only the push id must
            // match. For example, pushId "a" against room push id "a" forwards the update, and "b"
            // closes the screen.
            if (StringUtils.isEmpty(markTag) && StringUtils.isEmpty(newRoomInfo.getMarkTag()) && !newRoomInfo.isMarked()) {
                if (pushId != null && pushId.equals(newRoomInfo.getPushId())) {
                    // The state is rewritten to 5 before forwarding, the same mode the fragment
                    // was created with.
                    newRoomInfo.setState(5);
                    boardFragment.onRoomUpdate(newRoomInfo, userInfo);
                } else {
                    PenSettingsPopup.setEraserMode(false);
                    finish();
                }
            } else {
                // Otherwise a null tag on either side counts as a match, so only two non-null,
                // different tags (or a push id mismatch) close the screen.
                if (pushId != null
                        && pushId.equals(newRoomInfo.getPushId())
                        && (newRoomInfo.getMarkTag() == null || markTag == null || markTag.equals(newRoomInfo.getMarkTag()))) {
                    newRoomInfo.setState(5);
                    boardFragment.onRoomUpdate(newRoomInfo, userInfo);
                } else {
                    PenSettingsPopup.setEraserMode(false);
                    finish();
                }
            }

            // 判断是否有作答回显 如果有则显示作答情况
            if (newRoomInfo.getWbAnswerImg() != null) {
                // If the popup already shows this image URL, nothing is redrawn; a different URL
                // dismisses the old popup first.
                if (answerImagePopup != null && answerImagePopup.isPopupShowing()) {
                    if (answerImagePopup.getCurrentImageUrl().equals(newRoomInfo.getWbAnswerImg()))
                        return;
                    answerImagePopup.dismissPopup();
                }

                WbAnswerBean userItem = new WbAnswerBean();
                userItem.setUserId(newRoomInfo.getStudentId());
                userItem.setUserName(newRoomInfo.getStudentName());
                userItem.setUserWbImg(newRoomInfo.getWbAnswerImg());
                // Grader name and score are filled only for marked rooms, so an unmarked answer
                // shows just the student and image.
                if (newRoomInfo.isMarked()) {
                    userItem.setMarkJid("xman");
                    userItem.setMarkName(newRoomInfo.getMarkName());
                    userItem.setMarkPoint(newRoomInfo.getMarkScore());
                }

                List<WbAnswerBean> answerImagUrls = new ArrayList<>();
                answerImagUrls.add(userItem);
                answerImagePopup = new AnswerPushPopup(getApplicationContext(), 0, answerImagUrls, true, true);
                answerImagePopup.showPopup(getActivity());

            } else {
                if (answerImagePopup != null && answerImagePopup.isPopupShowing()) {
                    answerImagePopup.dismissPopup();
                }
            }
        }
    }

    /**
     * Back is swallowed, so the screen only closes through room state changes.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        if (answerImagePopup != null && answerImagePopup.isPopupShowing()) {
            answerImagePopup.dismissPopup();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread; events are dropped until the fragment exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(MessageEvent event) {
        if (boardFragment != null)
            boardFragment.handleEvent(event.data);
    }
}
