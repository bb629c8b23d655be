/*
 * Shows one pushed test paper through an AnswerFragment and keeps the screen in step with
 * room-state pushes and paper page-change events. onCreate reads the intent extras, adds the
 * fragment under its class-name tag and may open BroadActivity for a mark tag that is new. After
 * that, onRoomStateChanged drives the finish view, the submit button and an answer preview popup.
 * The public show, cancel and finish methods move the button between its submit, uploading and
 * begin-marking labels, and finishMarking logs whether the answer was submitted by hand.
 */
package com.fenvolio.pclass.old.page.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.activity.ActivityStack;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.answer.AnswerFragment;
import com.fenvolio.pclass.popup.AnswerPreviewPopup;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PaperControlEvent;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.session.ActionLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the AnswerFragment for one pushed paper. The submit button's text also serves as its
 * state: showUploading, cancelSubmit and onRoomStateChanged compare against it, so renaming
 * these strings changes behaviour.
 */
public class TaskPaperActivity extends AppBaseActivity {

	/**
	 * Cached fragment reference, refilled by getPageFragment from the fragment manager when it is
	 * null.
	 */
	AnswerFragment pageFragment;

	View finishView;

	Button submitButton;

	boolean inited = false;
	String pushId;
	/**
	 * Set by a successful submit click and cleared by finishMarking or by the switch to marking
	 * state, this flag picks which of the two action codes finishMarking logs.
	 */
	boolean submitted = false;
	/**
	 * Returns the cached fragment or looks it up by the same class-name tag used in onCreate; it
	 * can still return null if no fragment was added under that tag.
	 */
	final AnswerFragment getPageFragment() {
		if (pageFragment == null) {
			pageFragment = (AnswerFragment) getFragmentManager().findFragmentByTag(AnswerFragment.class.toString());
		}
		return pageFragment;
	}

	ImageView answerImageView;
	Button markButton;
	/**
	 * Tag of the image loaded by the last non-type-1 call to showMarkedImage; a later type-1 call
	 * with the same tag shows the mark button.
	 */
	String markedImageTag;
	String imageUrl;

	/**
	 * Resets the label to submit_answer as well, which re-arms the label check in showUploading.
	 */
	public void setSubmitEnabled(boolean enabled) {
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setEnabled(enabled);
		submitButton.setText(getResources().getString(R.string.submit_answer));
	}

	/**
	 * Runs on the main thread; an event without a Redis message is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSubscribe(PaperControlEvent ev) {
		RedisMessage msg = ev.redisMessage;
		if (msg==null){
			return ;
		}
		// Only page-change messages act, and only when the fragment exists and the message's paper
		// id matches this activity's testPaperId extra.
		if (msg.getType() == RedisMessage.PAPER_PAGE_CHANGE && getPageFragment() != null) {
			//跳转页面
			if (msg.getPaperTestId().equals(getIntent().getStringExtra("testPaperId"))) {
				getPageFragment().setItemIndex2(msg.getPage());
			}
		}
	}


	@Override
	protected void registerEventBus() {
		super.registerEventBus();

	}
	@Override
	protected void unregisterEventBus() {
		super.unregisterEventBus();

	}

	@Override
	public void onBackPressed() {
		// Back only leaves once the finish view is shown, which happens when the room reaches
		// state 0; in any other state the key is ignored.
		if (finishView.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_task);
		pushId = getIntent().getStringExtra("pushId");
		String testPaperId = getIntent().getStringExtra("testPaperId");
		String courseId = getIntent().getStringExtra("courseId");
		String itemIds = getIntent().getStringExtra("itemIds");
		// A missing state extra defaults to 2.
		int state = getIntent().getIntExtra("state", 2);
		String markTag = getIntent().getStringExtra("markTag");

		finishView = findViewById(R.id.finish_view);
		finishView.setVisibility(View.GONE);
		finishView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		answerImageView = (ImageView) findViewById(R.id.answer_image);
		markButton = (Button) findViewById(R.id.mark_button);
		answerImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		submitButton = (Button) findViewById(R.id.submit_answer);
		submitButton.setText(getResources().getString(R.string.submit_answer));
		submitButton.setVisibility(View.GONE);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// If getAnswerJson2 throws, the error is only logged, submitted stays false and
				// the button stays enabled, so the user can try again.
				try {
					getPageFragment().getAnswerJson2();
					submitted = true;
					submitButton.setEnabled(false);
					submitButton.setText(getResources().getString(R.string.uploading_answer));

				} catch (Exception e) {
					Logger.logError("[TaskPaperActivity-onClick] exception:" + e.getMessage());
				}
			}
		});
		// Opening in state 3 starts with the disabled begin-marking label, which keeps
		// showUploading from acting and stops onRoomStateChanged from rerunning its marking setup.
		if (state == 3) {
			submitButton.setText(getResources().getString(R.string.begin_marking));
			submitButton.setEnabled(false);
		}
		FragmentManager manager = getFragmentManager();
		// The fragment is added under its class-name tag so getPageFragment can find it again;
		// commitAllowingStateLoss lets the commit go through even after the activity state has
		// been saved.
		pageFragment = AnswerFragment.newInstance(pushId, courseId, testPaperId, itemIds,null,state);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.content_layout, pageFragment, pageFragment.getClass().toString()).commitAllowingStateLoss();

		if (!StringUtil.isBlank(markTag)) {
			// BroadActivity is opened only for a mark tag that differs from the one stored under
			// lastMarkedTag.
			if (markTag.equals(SpUtil.getString2(getApplicationContext(), "lastMarkedTag", null))) {
				return;
			}
			Intent intent = new Intent(getActivity(), BroadActivity.class);
			intent.putExtra("state", state);
			intent.putExtra("markTag", markTag);
			intent.putExtra("pushId", pushId);
			startActivity(intent);
		}

	}


	/**
	 * Acts only while the label is submit_answer, so repeated calls, or calls made while uploading
	 * or marking, change nothing.
	 */
	public void showUploading() {
		if (submitButton != null && submitButton.getText() != null &&
				submitButton.getText().toString().equals(getResources().getString(R.string.submit_answer))) {
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setEnabled(false);
			submitButton.setText(getResources().getString(R.string.uploading_answer));
			getPageFragment().lockAnswer2();

		}
	}

	public void showBeginMarking() {
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setEnabled(false);
		submitButton.setText(getResources().getString(R.string.begin_marking));
	}

	/**
	 * Reverts only from the uploading label, so calling it in any other state neither re-enables
	 * the button nor shows the toast.
	 */
	public void cancelSubmit() {
		if (submitButton != null && submitButton.getText() != null &&
				submitButton.getText().toString().equals(getResources().getString(R.string.uploading_answer))) {
			submitButton.setEnabled(true);
			submitButton.setText(getResources().getString(R.string.submit_answer));
			ToastUtil.showShort(getApplicationContext(), R.string.upload_canceled);
		}
	}

	/**
	 * After a hand submit the first call logs code 10 and clears the flag, so a second call logs
	 * 11.
	 */
	public void finishMarking() {
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setEnabled(false);
		submitButton.setText(getResources().getString(R.string.begin_marking));
		ToastUtil.showShort(getApplicationContext(), R.string.thanks_mark);
		if (submitted) {
			submitted = false;
			ActionLogger.INSTANCE.logActionAsync(getApplicationContext(), pushId, 5, 10);
		} else {
			ActionLogger.INSTANCE.logActionAsync(getApplicationContext(), pushId, 5, 11);
		}
	}


	@Override
	protected void onRoomStateChanged(PRoomInfo info, UserInfo userInfo) {
		super.onRoomStateChanged(info, userInfo);
		updateWbAnswer(info);

		// State 0 means waiting: the finish view is shown and the button is locked under the wait
		// label.
		if (info.getState() == 0) {
			finishView.setVisibility(View.VISIBLE);
			submitButton.setText(getResources().getString(R.string.wait));
			submitButton.setEnabled(false);

		} else if (info.getState() == 2 || info.getState() == 3) {
			// A state 2 or 3 push for another paper closes this screen.
			if (!info.getPushId().equals(pushId)) {
				finish();
				return;
			}

			finishView.setVisibility(View.GONE);

			if (info.getState() == 3){

				// The label check makes this setup run once per entry into state 3; later state-3
				// pushes skip it but still call showAnswer2.
				if (!submitButton.getText().toString().equals(getResources().getString(R.string.begin_marking))){
					submitted = false;
					getPageFragment().requestAnswerJsonTrue();

					submitButton.setText(getResources().getString(R.string.begin_marking));
					submitButton.setEnabled(false);
				}

				getPageFragment().showAnswer2();

				// BroadActivity opens only when the room's mark tag is non-blank and matches the
				// user's marked bean, differs from the stored lastMarkedTag, and no BroadActivity
				// is already in the activity stack, so repeated pushes do not stack copies.
				if (!StringUtil.isBlank(info.getMarkTag()) && userInfo != null && userInfo.getMarkedBean() != null && info.getMarkTag().equals(userInfo.getMarkedBean().getMarkTag())) {

					if (info.getMarkTag().equals(SpUtil.getString2(getApplicationContext(), "lastMarkedTag", null)))
						return;
					if (ActivityStack.hasActivityNamed(BroadActivity.class.toString()))
						return;

					Intent intent = new Intent(getActivity(), BroadActivity.class);
					intent.putExtra("state", 3);
					intent.putExtra("markTag", info.getMarkTag());
					intent.putExtra("pushId", pushId);
					startActivity(intent);
				}
			}

		} else {
			// Any state other than 0, 2 or 3 closes the activity.
			finish();
		}

	}

	AnswerPreviewPopup wbAnswerDialog;

	/**
	 * Shows a single-answer preview while the room carries a whiteboard image; a popup that is
	 * already showing is kept even if the image changed. When the image is gone, the popup is
	 * dismissed and the reference cleared.
	 */
	private void updateWbAnswer(PRoomInfo roomInfo) {
		if (roomInfo.getWbAnswerImg() != null) {
			if (wbAnswerDialog != null && wbAnswerDialog.isShowing()) {
				return;
			}
			WbAnswerBean wbAnswerBean = new WbAnswerBean();
			wbAnswerBean.setUserId(roomInfo.getStudentId());
			wbAnswerBean.setUserName(roomInfo.getStudentName());
			wbAnswerBean.setUserWbImg(roomInfo.getWbAnswerImg());
			// Mark name and score are copied only for answers the room reports as marked.
			if (roomInfo.isMarked()) {
				wbAnswerBean.setMarkJid("xman");
				wbAnswerBean.setMarkName(roomInfo.getMarkName());
				wbAnswerBean.setMarkPoint(roomInfo.getMarkScore());
			}
			List<WbAnswerBean> wbAnswerBeans = new ArrayList<WbAnswerBean>();
			wbAnswerBeans.add(wbAnswerBean);
			// The field keeps the object returned by show.
			wbAnswerDialog = new AnswerPreviewPopup(getApplicationContext(),
					0, wbAnswerBeans, true, true).show(getActivity());
		} else {
			if (wbAnswerDialog != null && wbAnswerDialog.isShowing()) {
				wbAnswerDialog.dismiss();
				wbAnswerDialog = null;
			}
		}
	}

	/**
	 * Type 1 offers the mark button only when the answer image is visible and the tag matches the
	 * stored one, and it clears the stored tag otherwise. Any other type stores the tag and URL,
	 * hides the button and loads the image over a loading placeholder, with an error drawable on
	 * failure.
	 */
	public void showMarkedImage(String imageUrl, String tag, int markType) {
		if (markType == 1) {
			if (answerImageView.getVisibility() == View.VISIBLE && tag.equals(markedImageTag)) {
				markButton.setVisibility(View.VISIBLE);
				markButton.setText(getResources().getString(R.string.see_mark));
				markButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			} else {
				markedImageTag = null;
			}
		} else {
			markedImageTag = tag;
			this.imageUrl = imageUrl;
			markButton.setVisibility(View.GONE);
			answerImageView.setVisibility(View.VISIBLE);
			answerImageView.setImageResource(R.drawable.loading_bg);
			ImageLoaderHelper.getInstance().display(imageUrl, answerImageView, R.drawable.loading_img_bg, R.drawable.load_error_img_bg);
		}
	}
}
