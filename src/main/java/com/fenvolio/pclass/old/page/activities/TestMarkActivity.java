/*
 * Marking screen that hosts a WhiteboardPageFragment, created in mode 5 for the pushId and markTag
 * taken from the intent. Room-state pushes keep it open only while the room is in state 10 and the
 * push and tag still match; matching pushes are relabelled state 5 and forwarded to the fragment.
 * Whiteboard page paths arrive as ModelHolder events, the back key is disabled, and an answer
 * preview popup follows the room's whiteboard image.
 */
package com.fenvolio.pclass.old.page.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import app.model.ModelHolder;

import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.answer.WhiteboardPageFragment;
import com.fenvolio.pclass.popup.AnswerPreviewPopup;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.popup.PenBoxPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestMarkActivity extends AppBaseActivity {
	AnswerPreviewPopup wbAnswerDialog;
	String pushId;
	String markTag;
	WhiteboardPageFragment markFragment;

	@Override
	protected void onRoomStateChanged(PRoomInfo roomInfo, UserInfo userInfo) {
		super.onRoomStateChanged(roomInfo, userInfo);
		// Leaving state 10 turns off highlighter mode before closing, and every other exit path in
		// this method does the same.
		if (roomInfo.getState() != 10){
			PenBoxPopup.setHighlighterMode(false);
			finish();
			return;
		}
		updateWbAnswer(roomInfo);
		// With no tag on either side and no mark yet, the screen stays only for the same push.
		if (StringUtil.isBlank(markTag) && StringUtil.isBlank(roomInfo.getMarkTag())
				&& !roomInfo.isMarked()) {
			if (pushId != null && pushId.equals(roomInfo.getPushId())) {
				// setState changes the caller's PRoomInfo object itself, so anything else holding
				// the same instance will also see state 5.
				roomInfo.setState(5);
				markFragment.onRoomStateChanged(roomInfo, userInfo);
			} else {
				PenBoxPopup.setHighlighterMode(false);
				finish();
			}
		} else {
			// A null tag on either side is accepted; only two different non-null tags close the
			// screen. For example, a stored tag with a null room tag keeps the screen open.
			if (pushId == null || !pushId.equals(roomInfo.getPushId())
					|| (roomInfo.getMarkTag() != null && markTag != null && !markTag.equals(roomInfo.getMarkTag()))) {
				PenBoxPopup.setHighlighterMode(false);
				finish();
				return;
			}

			roomInfo.setState(5);
			markFragment.onRoomStateChanged(roomInfo, userInfo);
		}
	}

	/**
	 * The page path is loaded on the main thread, and only if onCreate created the fragment.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSubscribe(ModelHolder holder) {
		if (markFragment != null) {
			markFragment.loadWhiteboardPage(holder.path);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_mark);
		pushId = getIntent().getStringExtra("pushId");
		markTag = getIntent().getStringExtra("markTag");
		// Without a pushId no fragment is created, and onRoomStateChanged then always finishes
		// before it would touch markFragment.
		if (pushId == null) {
			return;
		}

		FragmentManager manager = getFragmentManager();
		InitInfo initInfo = new InitInfo();
		initInfo.setMarkTag(markTag);
		initInfo.setSavePath(StoragePaths.getSubPath(getApplicationContext(), "\u793a\u4f8b\u76f8\u518c"));
		initInfo.setCachePath(StoragePaths.getCachePath(getApplicationContext()));
		markFragment = WhiteboardPageFragment.newInstance(initInfo,
				5, pushId, true);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.board_layout, markFragment, markFragment.getClass().toString()).commitAllowingStateLoss();
	}

	/**
	 * Dismissing here keeps the popup from outliving the activity.
	 */
	@Override
	protected void onDestroy() {
		if (wbAnswerDialog != null && wbAnswerDialog.isShowing()) {
			wbAnswerDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		//不能退出
	}

	/**
	 * Unlike the keep-if-showing rule in TaskPaperActivity, a popup showing a different image URL
	 * is dismissed and rebuilt, and one showing the same URL is left alone. When the image is
	 * absent, the popup is dismissed but the reference stays.
	 */
	private void updateWbAnswer(PRoomInfo roomInfo) {
		if (roomInfo.getWbAnswerImg() != null) {
			if (wbAnswerDialog != null && wbAnswerDialog.isShowing()) {
				if (wbAnswerDialog.getCurrentUrl().equals(roomInfo.getWbAnswerImg()))
					return;
				wbAnswerDialog.dismiss();
			}
			WbAnswerBean wbAnswerBean = new WbAnswerBean();
			wbAnswerBean.setUserId(roomInfo.getStudentId());
			wbAnswerBean.setUserName(roomInfo.getStudentName());
			wbAnswerBean.setUserWbImg(roomInfo.getWbAnswerImg());
			if (roomInfo.isMarked()) {
				wbAnswerBean.setMarkJid("xman");
				wbAnswerBean.setMarkName(roomInfo.getMarkName());
				wbAnswerBean.setMarkPoint(roomInfo.getMarkScore());
			}
			List<WbAnswerBean> wbAnswerBeans = new ArrayList<WbAnswerBean>();
			wbAnswerBeans.add(wbAnswerBean);
			wbAnswerDialog = new AnswerPreviewPopup(getApplicationContext(),
					0, wbAnswerBeans, true, true);
			wbAnswerDialog.show(getActivity());
		} else {
			if (wbAnswerDialog != null && wbAnswerDialog.isShowing()) {
				wbAnswerDialog.dismiss();
			}
		}
	}

}
