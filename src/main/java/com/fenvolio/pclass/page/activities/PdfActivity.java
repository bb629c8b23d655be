/*
 * Shows one courseware item, either a PPT fragment or a PDF page fragment, and lets class events
 * drive it. onCreate reads the intent extras, builds the fragment and adds it with its class name
 * as tag. getPageFragment uses that tag to find the fragment again when the field is null.
 * Main-thread bus subscribers forward record, push and pen events to the fragment, and page moves
 * of type 12 are rate-limited through ready and pendingMessage. Room state changes decide whether
 * the user may leave, and back navigation works only while the back button is visible.
 */
package com.fenvolio.pclass.page.activities;

import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obvivan.tools.activity.ActivityStack;
import com.obvivan.tools.util.ViewUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.config.OffsetHolder;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.page.courseware.CoursewarePptFragment;
import com.fenvolio.pclass.page.courseware.PdfPageFragment;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.page.superpage.BaseEventFragment;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PdfControlEvent;
import com.fenvolio.pclass.redis.newbeans.PenActionEvent;
import com.fenvolio.pclass.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.redis.newbeans.RecordChangeEvent;
import com.fenvolio.pclass.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.redis.newbeans.UserInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PPT和PDF页面
 */
public class PdfActivity extends AppBaseActivity {

  /**
   * Id of the shown courseware; only type 12 messages carrying the same id are applied.
   */
  String coursewareId;
  int coursewareType;
  BaseEventFragment pageFragment;
  /**
   * Newest page move received while ready is false; a newer one overwrites it, so only the last
   * waiting move is applied.
   */
  RedisMessage pendingMessage = null;
  /**
   * True when a page move can be applied at once; each applied move sets it false for at least 2
   * seconds.
   */
  boolean ready = true;

  View backButton;
  View screenshotButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_activity_pdf_or_pager);

    CoursewareBean bean = (CoursewareBean) getIntent().getSerializableExtra("itemData");
    int state = getIntent().getIntExtra("state", 0);
    String path = getIntent().getStringExtra("path");
    String name = getIntent().getStringExtra("name");
    coursewareId = getIntent().getStringExtra("coursewareId");
    coursewareType = getIntent().getIntExtra("coursewareType", 0);

    backButton=findViewById(R.id.lap_btn_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ActivityStack.pop(PdfActivity.this);
        finish();
      }
    });
    // State 1 starts with the back button hidden, so onBackPressed ignores back until room state 0
    // shows it.
    if (state == 1) {
      backButton.setVisibility(View.GONE);
    }

    screenshotButton = findViewById(R.id.btn_screenshots);
    screenshotButton.setVisibility(View.VISIBLE);
    screenshotButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtil.disableViewFor(screenshotButton, 5);
        try {
          if (pageFragment != null) {
            pageFragment.onRefresh();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    TextView textview_title = (TextView) findViewById(R.id.lap_txt_title);
    textview_title.setText(name);
    FragmentManager fragmentManager = getFragmentManager();
    // Comparing the type with OffsetHolder's offset picks the fragment class; the class name
    // becomes the tag that getPageFragment searches for.
    pageFragment = coursewareType == OffsetHolder.instance.getOffset() ?
        CoursewarePptFragment.newInstance(bean, null, state) :
        PdfPageFragment.newInstance(null, coursewareId, coursewareType, path, null, state);

    fragmentManager.beginTransaction().add(R.id.lav_viewgroup, pageFragment, pageFragment.getClass().toString())
        .commitAllowingStateLoss();
  }


  /**
   * Returns the cached fragment, or looks it up by class-name tag when the field is null.
   */
  private BaseEventFragment getPageFragment() {
    if (pageFragment == null) {
      if (coursewareType == 6) {
        pageFragment = (CoursewarePptFragment) getFragmentManager().findFragmentByTag(CoursewarePptFragment.class.toString());
      } else {
        pageFragment = (PdfPageFragment) getFragmentManager().findFragmentByTag(PdfPageFragment.class.toString());
      }
    }
    return pageFragment;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventSubscribe(PdfControlEvent event) {
    RedisMessage msg = event.redisMessage;
    if (msg != null) {
      switch (msg.getType()) {
        // Only type 12 is handled; every other type is ignored.
        case 12: {
          if (getPageFragment() != null && msg.getCoursewareId().equals(coursewareId)) {
            // Example: moves arrive at 0 s, 0.5 s and 1.5 s. The first is applied now, the 1.5 s
            // move replaces the 0.5 s one and is applied at 2 s, and ready becomes true again at 4
            // s if nothing else arrives.
            if (!ready) {
              pendingMessage = msg;
            } else {
              ready = false;
              // The delayed check is scheduled before this move is applied, so the 2-second window
              // starts now.
              applyPendingMessage();
              pageFragment.onScoreChanged(msg.getPage(), msg.getOffset());
            }
          }
          break;
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventSubscribe(RecordChangeEvent event) {
    if (getPageFragment() != null) {
      pageFragment.eventSubscribe(event);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventSubscribe(PushChangeEvent event) {
    if (getPageFragment() != null) {
      pageFragment.eventSubscribe(event);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventSubscribe(PenActionEvent penEvent) {
    if (getPageFragment() != null) {
      pageFragment.onPenAction(penEvent);
    }
  }

  /**
   * Runs 2 seconds after each call: it applies the waiting move and schedules itself again, or
   * sets ready back to true when none is waiting; once the activity is gone or finishing it does
   * nothing.
   */
  private void applyPendingMessage() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (getActivity() != null && !getActivity().isFinishing()) {
          if (pendingMessage == null) {
            ready = true;
          } else if (pageFragment != null) {
            pageFragment.onScoreChanged(pendingMessage.getPage(), pendingMessage.getOffset());
            pendingMessage = null;
            applyPendingMessage();
          }
        }
      }
    }, 2000);
  }

  @Override
  protected void onRoomStateChanged(PRoomInfo roomInfo, UserInfo userInfo) {
    super.onRoomStateChanged(roomInfo, userInfo);
    // Room state 0 restores the back button; if the button was hidden, clicking it first pops and
    // finishes this activity.
    if (roomInfo.getState() == 0) {
      if(backButton.getVisibility()==View.GONE){
        backButton.callOnClick();
      }
      backButton.setVisibility(View.VISIBLE);
      getPageFragment().onPageChanged(0);
    } else if (roomInfo.getState() == 1 && roomInfo.getCourse8wareId().contains("*" + coursewareId)) {
      backButton.setVisibility(View.GONE);
      getPageFragment().onPageChanged(1);
    } else {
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

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops the fragment reference after destruction.
    pageFragment = null;
  }
}
