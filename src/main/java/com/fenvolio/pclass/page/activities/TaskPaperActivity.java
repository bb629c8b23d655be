/*
 * Hosts a paper-answering fragment together with a submit button, a back button and a full-size
 * image viewer. The submit button's text serves as its state: answer, answering, submitted or
 * over. The public methods move it between these states, and room state changes can force a
 * submit. Room states 2 and 3 for this pushId keep the activity open with back hidden, state 0
 * allows leaving, and any other state finishes it. Mark tags that differ from the one stored under
 * the lastMarkedTag preference open BroadActivity.
 */
package com.fenvolio.pclass.page.activities;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obvivan.tools.activity.ActivityStack;
import com.obvivan.tools.image.loader.ImageLoader;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.device.ImageUrlUtil;
import com.fenvolio.pclass.page.courseware.PaperAnswerFragment;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.popup.AnswerPushPopup;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PaperControlEvent;
import com.fenvolio.pclass.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.redis.newbeans.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 试卷页的Activity
 * 给试卷提交提供按钮
 * 试卷填写 由Fragment 提供
 */
public class TaskPaperActivity extends AppBaseActivity {

  PaperAnswerFragment paperFragment;
  View backButton;
  /**
   * Set for 2 seconds after each submit tap, so repeated taps within that time send only one
   * request.
   */
  boolean submitting = false;
  Button answerButton;

  ImageView bigImage;
  Button switchButton;

  String pushId;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_activity_pdf_or_pager);

    pushId = getIntent().getStringExtra("pushId");
    String testPaperId = getIntent().getStringExtra("testPaperId");
    String courseId = getIntent().getStringExtra("courseId");
    String itemIds = getIntent().getStringExtra("itemIds");
    // State defaults to 2; state 3 shows the paper as already submitted and disables the button.
    int state = getIntent().getIntExtra("state", 2);
    String markTag= getIntent().getStringExtra("markTag");


    backButton = findViewById(R.id.lap_btn_back);
    // Back starts hidden; only room state 0 shows it, and onBackPressed ignores back until then.
    backButton.setVisibility(View.GONE);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TaskPaperActivity.this.finish();
      }
    });

    bigImage=(ImageView)findViewById(R.id.lav_img_big);
    switchButton=(Button)findViewById(R.id.lav_btn_change);
    // Tapping the big image closes it together with the switch button.
    bigImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bigImage.setVisibility(View.GONE);
        switchButton.setVisibility(View.GONE);
      }
    });

    answerButton = (Button) findViewById(R.id.lap_btn_right);
    answerButton.setText(getResources().getString(R.string.tag_push_pager_answer));
    answerButton.setVisibility(View.GONE);
    answerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!submitting) {
          submitting = true;
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              submitting = false;
            }
          }, 2000);
          // Asks the fragment for the answer JSON; the button itself is not changed here.
          getPaperFragment().requestAnswerJson();
        }
      }
    });
    if(state== 3){
      answerButton.setText(getResources().getString(R.string.tag_is_push_answer));
      answerButton.setEnabled(false);
    }

    FragmentManager fragmentManager = getFragmentManager();
    // Added with its class name as tag, so getPaperFragment can find it again.
    paperFragment = PaperAnswerFragment.newInstance(pushId, courseId, testPaperId, itemIds, state);
    fragmentManager.beginTransaction().add(R.id.lav_viewgroup, paperFragment, paperFragment.getClass().toString())
        .commitAllowingStateLoss();

    // BroadActivity opens at start only for a non-empty mark tag that differs from the one stored
    // under lastMarkedTag.
    if(!StringUtils.isEmpty(markTag)){
      String lastMarkedTag=PrefsHelper.getString2(getApplicationContext(),"lastMarkedTag",null);
      if(!markTag.equals(lastMarkedTag)){
        Intent intent=new Intent(getActivity(),BroadActivity.class);
        intent.putExtra("state",state);
        intent.putExtra("markTag",markTag);
        intent.putExtra("pushId",pushId);
        startActivity(intent);
      }
    }
  }

  /**
   * Returns the cached fragment, or looks it up by class-name tag when the field is null.
   */
  private PaperAnswerFragment getPaperFragment() {
    if (paperFragment == null) {
      paperFragment = (PaperAnswerFragment) getFragmentManager().findFragmentByTag(PaperAnswerFragment.class.toString());
    }
    return paperFragment;
  }

  @Override
  protected void registerBus() {
    super.registerBus();
  }

  @Override
  protected void unregisterBus() {
    super.unregisterBus();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventSubscribe(PaperControlEvent event) {
    RedisMessage msg = event.redisMessage;
    if (msg != null) {
      switch (msg.getType()) {
        case 18: {
          // Type 18 moves the paper to the given page, but only for the paper id this activity was
          // started with.
          if (getPaperFragment() != null && msg.getPaperTestId().equals(getIntent().getStringExtra("testPaperId"))) {
            getPaperFragment().jumpToItem(msg.getPage());
          }
          break;
        }
      }
    }
  }

  /**
   * Popup showing a whiteboard answer image; keeping it lets a later update skip opening a second
   * one and dismiss it when the image goes away.
   */
  AnswerPushPopup answerViewer;
  /**
   * Id and URL of the image last opened in the big viewer; showWhiteboardImage with target 1
   * compares against this id.
   */
  String currentImageId;
  String currentImageUrl;

  @Override
  protected void onRoomStateChanged(PRoomInfo roomInfo, UserInfo userInfo) {
    super.onRoomStateChanged(roomInfo, userInfo);
    // State 0 ends answering: back is allowed and the button shows the over text, disabled.
    if(roomInfo.getState()== 0){
      backButton.setVisibility(View.VISIBLE);
      answerButton.setText(getResources().getString(R.string.btn_is_over));
      answerButton.setEnabled(false);
    }else if((roomInfo.getState() == 2 || roomInfo.getState() == 3)
        && roomInfo.getPushId().equals(pushId)){
      backButton.setVisibility(View.GONE);
      if(roomInfo.getState()== 3) {
        // A paper whose button does not yet show the submitted text is submitted and closed once;
        // this text check stops repeat submits on later state updates.
        if(!answerButton.getText().toString().equals(getResources().getString(R.string.tag_is_push_answer))) {
          getPaperFragment().requestAnswerJsonAndFinish();
          answerButton.setText(getResources().getString(R.string.tag_is_push_answer));
          answerButton.setEnabled(false);
        }
        getPaperFragment().showAnswerPage();
        // An answer image opens a popup holding one WbAnswerBean built from the room info, plus
        // marker name and score when marked, unless a popup is already showing; with no image, any
        // shown popup is closed.
        if(roomInfo.getWbAnswerImg()!=null) {
          if(answerViewer==null||(!answerViewer.isPopupShowing())) {
            WbAnswerBean bean = new WbAnswerBean();
            bean.setUserId(roomInfo.getStudentId());
            bean.setUserName(roomInfo.getStudentName());
            bean.setUserWbImg(roomInfo.getWbAnswerImg());
            if (roomInfo.isMarked()) {
              bean.setMarkJid("xman");
              bean.setMarkName(roomInfo.getMarkName());
              bean.setMarkPoint(roomInfo.getMarkScore());
            }
            List<WbAnswerBean> list = new ArrayList<>();
            list.add(bean);
            answerViewer = new AnswerPushPopup(getApplicationContext(), 0, list, true, true).showPopup(getActivity());
          }
        }else{
          if(answerViewer!=null&&answerViewer.isPopupShowing()){
            answerViewer.dismissPopup();
            answerViewer=null;
          }
        }
        if(!StringUtils.isEmpty(roomInfo.getMarkTag())){
          // Opens BroadActivity for a mark tag that matches the user's marked bean, differs from
          // the stored lastMarkedTag and is not already on the activity stack.
          if(userInfo!=null&&userInfo.getMarkedBean()!=null&&roomInfo.getMarkTag().equals(userInfo.getMarkedBean().getMarkTag())) {
            String lastMarkedTag = PrefsHelper.getString2(getApplicationContext(), "lastMarkedTag", null);
            if (!roomInfo.getMarkTag().equals(lastMarkedTag)) {
              if (!ActivityStack.hasActivity(BroadActivity.class.toString())){
                Intent intent = new Intent(getActivity(), BroadActivity.class);
                intent.putExtra("state", 3);
                intent.putExtra("markTag", roomInfo.getMarkTag());
                intent.putExtra("pushId", pushId);
                startActivity(intent);
              }
            }
          }
        }
      }
    }else{
      // Any other state, or state 2 or 3 for a different push, finishes the activity.
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // Back is ignored while the back button is hidden.
    if (backButton.getVisibility() == View.VISIBLE) {
      super.onBackPressed();
      finish();
    }
  }

  /**
   * Moves only from the answer text to the answering text: it disables the button and calls
   * lockAnswer2 on the fragment, and does nothing in any other state.
   */
  public void beginAnswer() {
    if (answerButton != null && answerButton.getText() != null && answerButton.getText().toString().equals(getResources().getString(R.string.tag_push_pager_answer))) {
      answerButton.setVisibility(View.VISIBLE);
      answerButton.setEnabled(false);
      answerButton.setText(getResources().getString(R.string.tag_push_pager_answer_ing));
      getPaperFragment().lockAnswer2();
    }
  }

  /**
   * Acts only in the answering state: it restores the enabled answer button and shows a failure
   * toast.
   */
  public void onAnswerFailed() {
    if (answerButton != null && answerButton.getText() != null&&answerButton.getText().toString().equals(getResources().getString(R.string.tag_push_pager_answer_ing))) {
      answerButton.setEnabled(true);
      answerButton.setText(getResources().getString(R.string.tag_push_pager_answer));
      ToastUtil.showShortToastRes(getApplicationContext(), R.string.tag_push_pager_answer_fail);
    }
  }

  public void onSubmitSuccess() {
    answerButton.setVisibility(View.VISIBLE);
    answerButton.setEnabled(false);
    answerButton.setText(getResources().getString(R.string.tag_is_push_answer));
    ToastUtil.showShortToastRes(getApplicationContext(), R.string.tag_push_answer_success);
  }

  /**
   * Shows the answer button with the given enabled flag and resets its text whatever the current
   * state.
   */
  public void setSubmitEnabled(boolean enabled){
    answerButton.setVisibility(View.VISIBLE);
    answerButton.setEnabled(enabled);
    answerButton.setText(getResources().getString(R.string.tag_push_pager_answer));
  }

  public void showAnswerSubmitted(){
    answerButton.setVisibility(View.VISIBLE);
    answerButton.setEnabled(false);
    answerButton.setText(getResources().getString(R.string.tag_is_push_answer));
  }

  /**
   * A target other than 1 opens the viewer on url over a black placeholder and remembers the id
   * and url. Target 1 adds the switch button only while the viewer is open on the same id;
   * otherwise it forgets the id.
   */
  public void showWhiteboardImage(String url,String id,int target){
    if(target==1){
      if(bigImage.getVisibility()==View.VISIBLE&&id.equals(currentImageId)){
        switchButton.setVisibility(View.VISIBLE);
        switchButton.setText(getResources().getString(R.string.tag_btn_lookmark));
        // Each tap flips between the remembered URL and ImageUrlUtil.toPreviewImageUrl of it: the
        // first tap loads the converted URL and relabels the button with the lookself text, and
        // the second loads the remembered URL again.
        switchButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String url=null;
            if(switchButton.getText().toString().equals(getResources().getString(R.string.tag_btn_lookself))){
              url=currentImageUrl;
              switchButton.setText(getResources().getString(R.string.tag_btn_lookmark));
            }else{
              url= ImageUrlUtil.toPreviewImageUrl(currentImageUrl) ;
              switchButton.setText(getResources().getString(R.string.tag_btn_lookself));
            }
            ImageLoader.getInstance().displayImage(url,bigImage,R.drawable.whiteboard_icon_ximage_loading,R.drawable.whiteboard_icon_ximage_fail);
          }
        });
      }else{
        currentImageId=null;
      }
    }else{
      currentImageId=id;
      currentImageUrl=url;
      switchButton.setVisibility(View.GONE);
      bigImage.setVisibility(View.VISIBLE);
      bigImage.setImageResource(R.color.black);
      ImageLoader.getInstance().displayImage(currentImageUrl,bigImage,R.drawable.whiteboard_icon_ximage_loading,R.drawable.whiteboard_icon_ximage_fail);
    }
  }
}
