/*
 * Plays back a recording in a VideoFragment. With justSee it adds the player at once and hides the
 * back view. Otherwise it hides the title, adds the player three seconds later through
 * AddFragmentTask, and wires the delete and save buttons. Saving shows the loading overlay and
 * hands the work to SaveRecordThread, and volume keys are passed to the player.
 */
package com.fenvolio.pclass.old.page.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.player.VideoFragment;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;

public class RecordPreviewActivity extends AppBaseActivity{

    VideoFragment fragment;
    /**
     * Read from the intent extra, 0 if absent; SaveRecordThread stores it with the saved record.
     */
    int duration;
    View backView;
    /**
     * Back presses are ignored while this overlay is visible, so the screen cannot be left
     * mid-save or mid-cleanup.
     */
    View loadingView;

    /**
     * Shows the loading overlay and clears p_cache off the UI thread. When finish is true, that
     * thread finishes the activity afterwards.
     */
    final void startCacheLoad(boolean finish) {
        loadingView.setVisibility(View.VISIBLE);
        (new RecordCacheThread(this, finish)).start();
    }

    /**
     * Returns the held fragment, or looks it up by its class-name tag, the same tag onCreate uses
     * when adding it.
     */
    private VideoFragment findPlayerFragment() {
        if (fragment == null) {
            fragment = (VideoFragment)getFragmentManager().findFragmentByTag(VideoFragment.class.toString());
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_record_preview);
        loadingView = findViewById(R.id.frameLayout_loading);
        backView = findViewById(R.id.previewBack);

        // recordId defaults to -1 and is only passed to PreviewStateListener in the justSee path.
        int recordId = getIntent().getIntExtra("id", -1);
        boolean justSee = getIntent().getBooleanExtra("justSee", false);
        duration = getIntent().getIntExtra("duration", 0);

        if (justSee) {
            backView.setVisibility(View.GONE);
            final String path = getIntent().getStringExtra("path");
            fragment = VideoFragment.newInstance(
                    null, getIntent().getStringExtra("title"), null, path, true);
            final FragmentManager fm = getFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.record_preview_fragment, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
            loadingView.setVisibility(View.GONE);
            fragment.setCallback(new PreviewStateListener(this, recordId));
        } else {
            final String path = getIntent().getStringExtra("path");
            fragment = VideoFragment.newInstance(null, null, null, path, true);
            fragment.setTitleVisible(false);
            fragment.setCallback(new PreviewVisibilityListener(this));

            // In this path the fragment is only created here; AddFragmentTask adds it after a
            // three-second delay.
            new Handler().postDelayed(new AddFragmentTask(this), 3000L);

            findViewById(R.id.record_preview_delete).setOnClickListener(new DeleteRecordClickListener(this));
            findViewById(R.id.record_preview_save).setOnClickListener(new RecordPreviewClickListener(this, path));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed (true) even when no player is found; every other key goes to
        // the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (findPlayerFragment() != null) {
                    findPlayerFragment().volumeDown();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (findPlayerFragment() != null) {
                    findPlayerFragment().volumeUp();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    final void saveRecord(String filePath, String courseId, String courseName, String recordName, boolean uploadEnabled) {
        // The overlay goes up before the thread starts, so back presses are blocked for the whole
        // save.
        loadingView.setVisibility(View.VISIBLE);
        ToastUtil.showShort(getApplicationContext(), R.string.start_save_recording);
        (new SaveRecordThread(this, filePath, courseId, courseName, recordName, uploadEnabled)).start();
    }
}
