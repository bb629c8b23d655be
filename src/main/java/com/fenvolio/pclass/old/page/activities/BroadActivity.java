/*
 * Hosts a WhiteboardPageFragment for one push, built in onCreate from intent extras, and forwards
 * room updates, page loads and image saves to it. Room state changes decide whether the page stays
 * open. Without a mark tag, an AnswerTimerThread shows answer time using start and end records in
 * shared preferences, each stored as pushId*milliseconds; with one, the timer is hidden.
 */
package com.fenvolio.pclass.old.page.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.answer.WhiteboardPageFragment;
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.popup.PenBoxPopup;

import app.model.ModelHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BroadActivity extends AppBaseActivity
{
  WhiteboardPageFragment contentFragment;
  AnswerTimerThread answerTimer;
  TextView timeView;
  String markTag;
  String pushId;
  int state;

  /**
   * True only when the intent's state extra is -1, which is not its default of 0; then only a room
   * state of 2 keeps the activity open.
   */
  private boolean canBack = false;

  /**
   *
   * 完成后返回
   * @param path
   */
  public void finishWithUrl(String path){

    Intent intent=new Intent();
    intent.putExtra("url", path);

    //设置返回数据
    BroadActivity.this.setResult(Activity.RESULT_OK, intent);
    BroadActivity.this.finish();

  }

  /**
   *
   * 交给白板页面保存图片，页面未创建时返回 null
   * @param fileName
   * @return fileName，或 null
   */
  public String saveBoardImage(String fileName){

    if (contentFragment != null){
      return contentFragment.showWbContent(fileName);
    }

    return null;

  }

  /**
   *
   * 事务总线
   * @param holder
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventSubscribe(ModelHolder holder) {
    // Runs on the main thread; events arriving before the fragment exists are dropped.
    if (contentFragment != null){
      contentFragment.loadWhiteboardPage(holder.path);
    }
  }




  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_activity_board);
    this.timeView = ((TextView)findViewById(R.id.time_text));
    this.state = getIntent().getIntExtra("state", 0);
    String path = getIntent().getStringExtra("path");
    this.pushId = getIntent().getStringExtra("pushId");
    this.markTag = getIntent().getStringExtra("markTag");
    String html = getIntent().getStringExtra("html");
    this.canBack = (this.state == -1);

    FragmentManager fm = getFragmentManager();
    InitInfo initInfo = new InitInfo();
    initInfo.setBrImg(path);
    initInfo.setMarkTag(markTag);
    initInfo.setHtml(html);
    initInfo.setSavePath(StoragePaths.getSubPath(getApplicationContext(), "课堂相册"));
    initInfo.setCachePath(StoragePaths.getCachePath(getApplicationContext()));

    if (canBack) {
      initInfo.setCanBack(true);
    }

    this.contentFragment = WhiteboardPageFragment.newInstance(initInfo, this.state, this.pushId);
    FragmentTransaction ft = fm.beginTransaction();
    // contentFragment is assigned before the commit, so later room updates can forward to it;
    // commitAllowingStateLoss lets the add proceed even after state has been saved.
    ft.add(R.id.board_layout, this.contentFragment, this.contentFragment.getClass().toString()).commitAllowingStateLoss();

  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


  @Override
  public void onPause() {
    super.onPause();
    // The loop ends after its current sleep; onResume does not restart it, so the timer resumes
    // only on the next state-4 room update.
    if (this.answerTimer != null)
      this.answerTimer.running = false;
  }


  @Override
  public void onResume() {
    super.onResume();
  }

  class AnswerTimerThread extends Thread {
    volatile boolean running = true;
    final BroadActivity activity = BroadActivity.this;

    AnswerTimerThread() {
    }

    @Override
    public void run() {
      while (running) {
        // Split on "*", a record yields exactly two parts, push id and milliseconds; the empty
        // default yields one part and counts as not ended.
        String[] entry = SpUtil.getString2(BroadActivity.this.getApplicationContext(), "answer_end_time", "").split("\\*");
        if ((entry.length != 2) || (!entry[0].equals(BroadActivity.this.pushId))) {
          // 答题未结束：按开始时间显示已用时长，没有开始时间则记录
          String[] startArr = SpUtil.getString2(BroadActivity.this.getApplicationContext(), "answer_start_time", "").split("\\*");
          if ((startArr.length == 2) && (startArr[0].equals(BroadActivity.this.pushId))) {
            // Example: a start record 125000 ms old gives 125 seconds, shown as 02:05.
            long duration = (System.currentTimeMillis() - Long.parseLong(startArr[1])) / 1000L;
            BroadActivity.this.runOnUiThread(new SetTextRunnable(this, formatDuration(duration)));
          } else {
            // With no start record for this push, the current time becomes the start, so the next
            // pass 500 ms later shows the elapsed time.
            SpUtil.putString(BroadActivity.this.getApplicationContext(), "answer_start_time", pushId + "*" + System.currentTimeMillis());
          }
          try {
            sleep(500);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          continue;
        }

        // 答题已结束：显示总用时后停止
        String[] startArr = SpUtil.getString2(BroadActivity.this.getApplicationContext(), "answer_start_time", "").split("\\*");
        if ((startArr.length == 2) && (startArr[0].equals(BroadActivity.this.pushId))) {
          long time = (Long.parseLong(entry[1]) - Long.parseLong(startArr[1])) / 1000L;
          BroadActivity.this.runOnUiThread(new ShowTextRunnable(this, formatDuration(time)));
        }
        running = false;
        break;
      }
    }


  }

  @Override
  protected void onRoomStateChanged(PRoomInfo room, UserInfo user)
  {
    super.onRoomStateChanged(room, user);
    // In back mode only state 2 keeps the page; any other state finishes it without touching the
    // timer or fragment.
    if (canBack) {
      if (room.getState() != 2) {
        finish();
      }
      return;
    }

    // Both the activity's and the room's mark tag must be blank for the answering branch;
    // otherwise the marking branch below runs.
    if ((StringUtil.isBlank(markTag)) && (StringUtil.isBlank(room.getMarkTag()))) {

      if (room.getState() == 4)
      {
        timeView.setVisibility(View.VISIBLE);
        // A new thread is started only when none exists or the previous one has stopped, so
        // repeated state-4 updates do not start duplicates.
        if ((answerTimer == null) || (!answerTimer.running))
        {
          answerTimer = new AnswerTimerThread();
          answerTimer.start();
        }
      }
      else if (room.getState() == 5)
      {
        if (answerTimer != null) {
          answerTimer.running = false;
        }
        // The first state-5 update with no end record for the room's push only records the current
        // time as the end, so the total is shown on a later state-5 update.
        String[] endTime = SpUtil.getString2(getApplicationContext(), "answer_end_time", "").split("\\*");
        if ((endTime.length == 2) && (endTime[0].equals(room.getPushId())))
        {
          String[] startArr = SpUtil.getString2(getApplicationContext(), "answer_start_time", "").split("\\*");
          if ((startArr.length == 2) && (startArr[0].equals(room.getPushId())))
          {
            timeView.setVisibility(View.VISIBLE);

            long time;

            time = (Long.parseLong(endTime[1])

                    - Long.parseLong(startArr[1])) / 1000L;
            timeView.setText(formatDuration(time));
          }
        } else {
          SpUtil.putString(getApplicationContext(), "answer_end_time", room.getPushId() + "*" + System.currentTimeMillis()); }
      }

      // Runs after the timer handling, so a state-5 update records the end time before deciding;
      // states 4, 5 and 7 stay open only for the same push id, and each exit resets highlighter
      // mode first.
      if ((room.getState() != 4) && (room.getState() != 5) && (room.getState() != 7)) {
        PenBoxPopup.setHighlighterMode(false);
        finish();
      } else if ((this.pushId != null) && (this.pushId.equals(room.getPushId()))) {
        this.contentFragment.onRoomStateChanged(room, user);
      } else {
        PenBoxPopup.setHighlighterMode(false);
        finish();
      }
    }
    else {
      this.timeView.setVisibility(View.GONE);
      if (this.answerTimer != null) {
        this.answerTimer.running = false;
      }

      // Only states 3 and 5 with the same push id stay open; the update is forwarded when the room
      // has no mark tag, this activity has none, or both match, and every other case finishes.
      if (room.getState() != 3 && room.getState() != 5) {
        PenBoxPopup.setHighlighterMode(false);
        finish();
      } else {
        if ((this.pushId != null) && (this.pushId.equals(room.getPushId()))) {
          if (room.getMarkTag() == null) {
            this.contentFragment.onRoomStateChanged(room, user);
            return;
          }
          if (markTag == null || markTag.equals(room.getMarkTag())) {
            contentFragment.onRoomStateChanged(room, user);
            return;
          }
        }
        PenBoxPopup.setHighlighterMode(false);
        finish();
      }
    }
  }

  /**
   * Formats seconds as mm:ss: 3600 or more gives "60:00", anything below 1 including negatives
   * gives "00:00", and 3599 gives "59:59".
   */
  private String formatDuration(long seconds) {
    String timeStr = "60:00";
    if ((int) (seconds / 3600) > 0) {
      return timeStr;
    }

    int min = (int) (seconds / 60 % 60);
    int sec = (int) (seconds % 60);
    timeStr = "00:00";

    if (seconds >= 1) {
      // Values up to 9 get a leading zero, so 5 becomes "05" and 12 stays "12".
      StringBuilder sbMin = new StringBuilder().append(min > 9 ? Integer.valueOf(min) : new StringBuilder().append("0").append(min).toString());
      StringBuilder sbSec = new StringBuilder().append(sec > 9 ? Integer.valueOf(sec) : new StringBuilder().append("0").append(sec).toString());
      timeStr = new StringBuilder().append(sbMin).append(":").append(sbSec).toString();
    }
    return timeStr;
  }

  /**
   * Left empty so the back key does nothing; the page closes only through finish calls or
   * finishWithUrl.
   */
  @Override
  public void onBackPressed()
  {
  }
}
