/*
 * Plays a recorded video in one of two modes chosen by the justSee extra. In view mode the player
 * shows the given title, and reported durations are written back to the stored record. In preview
 * mode the player is added after 3 seconds, and the delete and save buttons work only while
 * progressBar is hidden. Delete wipes the p_cache directory and finishes; save lets the user pick
 * a course, then copies the file, stores folder and record rows and may queue an upload.
 * progressBar visibility doubles as a busy flag that also blocks back navigation.
 */
package com.fenvolio.pclass.page.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.util.ViewUtil;
import com.obvivan.tools.video.PlaybackListener;
import com.obvivan.tools.video.VideoFragment;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.FolderBean;
import com.fenvolio.pclass.db.bean.RecordBean;
import com.fenvolio.pclass.db.dao.CourseDao;
import com.fenvolio.pclass.db.dao.FolderDao;
import com.fenvolio.pclass.db.dao.RecordDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.popup.RecordSaveDialog;
import com.fenvolio.pclass.upload.UploadManager;

import java.io.IOException;
import java.util.List;

public class RecordPreviewActivity extends AppBaseActivity {

  VideoFragment playerFragment;
  View progressBar;
  View controlView;
  /**
   * Length as last reported by the player's onDurationChanged; it starts from the duration extra
   * and is stored in a saved RecordBean.
   */
  int duration;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_activity_rpreview);
    progressBar=findViewById(R.id.progressBar);
    controlView=findViewById(R.id.lar_view_control);
    // -1 means there is no stored record, so reported durations are only kept in memory.
    final int recordId = getIntent().getIntExtra("id", -1);
    boolean justSee = getIntent().getBooleanExtra("justSee", false);
    duration=getIntent().getIntExtra("duration",0);
    if (justSee) {
      controlView.setVisibility(View.GONE);
      String path = getIntent().getStringExtra("path");
      playerFragment = VideoFragment.newInstance(null, getIntent().getStringExtra("title"), null, path, true);
      getFragmentManager().beginTransaction().add(R.id.lar_viewgroup, playerFragment, playerFragment.getClass().toString())
          .commitAllowingStateLoss();
      progressBar.setVisibility(View.GONE);
      playerFragment.setPlaybackListener(new PlaybackListener() {
        @Override
        public void onControlsToggled(boolean visible) {
        }

        @Override
        public void onDurationChanged(final int mils) {
          // Non-positive reports are ignored; a changed duration for a stored record is written by
          // RecordDao on a new thread, so database work stays off the UI thread.
          if (mils > 0) {
            if (recordId != -1) {
              if(duration!=mils){
                duration=mils;
                new Thread() {
                  @Override
                  public void run() {
                    new RecordDao(getApplicationContext()).updateDuration(recordId, duration);
                  }
                }.start();
              }
            } else {
              duration = mils;
            }
          }
        }
      });
    } else {
      final String path = getIntent().getStringExtra("path");
      // The player is created without a title and its title hidden; toggling its controls also
      // shows or hides the delete and save controls.
      playerFragment = VideoFragment.newInstance(null, null, null, path, true);
      playerFragment.setTitleVisible(false).setPlaybackListener(new PlaybackListener() {
        @Override
        public void onControlsToggled(boolean visible) {
          controlView.setVisibility(visible?View.VISIBLE:View.GONE);
        }

        @Override
        public void onDurationChanged(int mils) {
        }
      });
      // The player is attached 3 seconds after creation and progressBar is hidden only then, so
      // the delete, save and back actions stay inactive until that point.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          getFragmentManager().beginTransaction().add(R.id.lar_viewgroup, playerFragment, playerFragment.getClass().toString())
              .commitAllowingStateLoss();
          progressBar.setVisibility(View.GONE);
        }
      }, 3000);
      findViewById(R.id.lar_btn_del).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Ignored while progressBar is visible, which covers loading, deleting and saving.
          if(progressBar.getVisibility()!=View.VISIBLE){
            new FrameDialog.Builder(getActivity()).setMessage(R.string.tag_is_del_record)
                    .setNegativeButton(R.string.dialog_choice_y, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        clearCache(true);
                      }
                    })
                    .setPositiveButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                      }
                    })
                    .create().show();
          }
        }
      });
      findViewById(R.id.lar_btn_save).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(progressBar.getVisibility()!=View.VISIBLE){
            ViewUtil.disableViewFor(v, 3);
            new Thread() {
              @Override
              public void run() {
                // Courses are read on a worker thread; when there are none, no dialog appears and
                // nothing is saved.
                final List list = new CourseDao(getApplicationContext()).getAll();
                if (list.size() > 0) {
                  getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // The dialog is built on the UI thread and passes the chosen course, record
                      // name and upload choice to saveRecord together with the preview file path.
                      new RecordSaveDialog.RecordSaveDialogBuilder(getActivity()).setCourses(list).setCallback(new RecordSaveDialog.SaveCallback() {
                        @Override
                        public void onSaved(String courseId, String courseName, String name, boolean upload) {
                          saveRecord(path, courseId, courseName, name, upload);
                        }
                      }).build().show();
                    }
                  });
                }
              }
            }.start();
          }
        }
      });
    }
  }

  /**
   * Falls back to finding the player by its class-name tag when the field is null.
   */
  private VideoFragment getPlayerFragment() {
    if (playerFragment == null) {
      playerFragment = (VideoFragment) getFragmentManager().findFragmentByTag(VideoFragment.class.toString());
    }
    return playerFragment;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Volume keys are consumed even when no player is found, so they never reach the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      if (getPlayerFragment() != null) {
        getPlayerFragment().decreaseVolume();
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      if (getPlayerFragment() != null) {
        getPlayerFragment().increaseVolume();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Deletes the p_cache storage subdirectory on a worker thread; with over true it then hides
   * progressBar and finishes, with false it leaves both to the caller.
   */
  private void clearCache(final boolean over) {
    progressBar.setVisibility(View.VISIBLE);
    new Thread() {
      @Override
      public void run() {
        String path = StoragePaths.getSubDirPath(getApplicationContext(),"p_cache");
        FileUtil.deleteFile(path);
        if (over) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressBar.setVisibility(View.GONE);
              finish();
            }
          });
        }
      }
    }.start();
  }

  private void saveRecord(final String oldPath, final String courseId, final String courseName, final String name, final boolean upload) {
    progressBar.setVisibility(View.VISIBLE);
    ToastUtil.showShortToastRes(getApplicationContext(), R.string.tag_saving);
    new Thread() {
      @Override
      public void run() {
        try {
         // The user id names both the per-user directory and the file prefix; for example, id u7
         // at time 1000 gives <record path>/u7/u7_1000.mp4.
         String localpath= LoginPrefs.getUserId(getApplicationContext());
          String path = StoragePaths.getRecordPath(getApplicationContext()) + "/" +localpath + "/"+localpath +
              "_" + System.currentTimeMillis() + ".mp4";
          // A failed copy becomes an IOException, so it takes the same failure path as any other
          // error.
          if (FileUtil.copyFile(oldPath, path)) {
            // The cache is cleared only after a successful copy, so a failed save keeps it.
            clearCache(false);
            FolderDao folderDao = new FolderDao(getApplicationContext());
            // Reuses the folder row for this course and user when one exists, or creates one;
            // either way the course name is refreshed before saving.
            FolderBean folderbean = folderDao.findByCourseAndJid(courseId, localpath);
            if (folderbean == null) {
              folderbean = new FolderBean();
              folderbean.setCourseId(courseId);
              folderbean.setJid(localpath);
            }
            folderbean.setCourseName(courseName);
            folderDao.save(folderbean);
            RecordBean bean = new RecordBean();
            bean.setName(name);
            bean.setPath(path);
            // New records start with state 0 and the duration last reported by the player.
            bean.setState(0);
            bean.setDuration(duration);
            bean.setFolderBean(folderbean);
            new RecordDao(getApplicationContext()).save(bean);
            // An upload is queued only when the user asked for one and the login state is not 2.
            if (upload && LoginPrefs.getLoginState(getApplicationContext())!= 2) {
              UploadManager.getInstance().enqueue(bean);
            }
          } else {
            throw new IOException();
          }
        } catch (Exception e) {
          Logger.logError("saveRecord " + e.toString());
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressBar.setVisibility(View.GONE);
              ToastUtil.showShortToastRes(getApplicationContext(), R.string.tag_save_fail);
            }
          });
          return;
        }
        // Success hides progressBar and finishes.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            progressBar.setVisibility(View.GONE);
            finish();
          }
        });
      }
    }.start();
  }

  @Override
  public void onBackPressed() {
    // Back is ignored while progressBar is visible.
    if (progressBar.getVisibility() != View.VISIBLE) {
      finish();
    }
  }
}
