/*
 * Shows one courseware document in a fragment and keeps it in step with room events. onCreate
 * reads the courseware, state and path from the intent, starts PdfSyncStateThread and adds either
 * CoursewareFragment3 or CoursewareFragment. Page-change messages for this courseware are applied
 * at most once per lock period, and the latest one is held back. Room state changes toggle the
 * back button or close the screen, and record, push and pen events are forwarded to the fragment.
 */
package com.fenvolio.pclass.old.page.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.config.OffsetHolder;
import com.fenvolio.pclass.answer.CoursewareFragment;
import com.fenvolio.pclass.answer.CoursewareFragment3;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.old.page.superpage.CoursewareEventFragment;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PdfControlEvent;
import com.fenvolio.pclass.old.redis.newbeans.PenActionEvent;
import com.fenvolio.pclass.old.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.old.redis.newbeans.RecordChangeEvent;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PdfActivity extends AppBaseActivity {

    CoursewareEventFragment fragment;
    View backButton;
    View toolbarView;

    /**
     * Holds the newest page change that arrived while ready was false; each newer one overwrites
     * it.
     */
    RedisMessage pendingMessage = null;
    /**
     * Cleared when a page change is applied; postUnlockDelayed then schedules PdfRedisSyncRunnable
     * two seconds later.
     */
    boolean ready = true;

    String coursewareId;
    int coursewareType;

    final void postUnlockDelayed() {
        new Handler().postDelayed(new PdfRedisSyncRunnable(this), 2000L);
    }

    /**
     * Recovers the fragment by tag once the field has been cleared, as onDestroy does. The tag is
     * the class's toString, which matches the tag used in onCreate. Type 6 looks up
     * CoursewareFragment3, and any other type looks up CoursewareFragment.
     */
    private CoursewareEventFragment findFragment() {
        if (fragment == null) {
            if (coursewareType == 6) {
                fragment = (CoursewareFragment3)getFragmentManager().findFragmentByTag(CoursewareFragment3.class.toString());
            } else {
                fragment = (CoursewareFragment)getFragmentManager().findFragmentByTag(CoursewareFragment.class.toString());
            }
        }
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PdfControlEvent event) {
        RedisMessage pm = event.redisMessage;
        if (pm != null && pm.getType() == RedisMessage.PDF_PAGE_CHANGE &&
                findFragment() != null && pm.getCoursewareId().equals(coursewareId)) {

            // While locked, only the latest message is kept. If pages 3, 4 and 5 arrive within two
            // seconds, page 3 is applied, 4 is overwritten and 5 is left pending.
            if (!ready) {
                pendingMessage = pm;
            } else {
                ready = false;
                postUnlockDelayed();
                fragment.onPdfPageChanged(pm.getPage(), pm.getOffset());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while backButton is hidden, which happens for state 1 both in onCreate
        // and in onRoomStateChanged.
        if (backButton.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            finish();
        }
    }

    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_pdf);

        CoursewareBean cbean = (CoursewareBean) getIntent().getSerializableExtra("itemData");
        final int state = getIntent().getIntExtra("state", 0);
        final String path = getIntent().getStringExtra("path");
        final String title = getIntent().getStringExtra("name");
        coursewareId = getIntent().getStringExtra("coursewareId");
        coursewareType = getIntent().getIntExtra("coursewareType", 0);

        new PdfSyncStateThread(this, state).start();

        (backButton = findViewById(R.id.close_txt)).setOnClickListener(new PdfCloseListener(this));

        if (state == 1) {
            backButton.setVisibility(View.GONE);
        }

        (toolbarView = findViewById(R.id.pen_txt)).setVisibility(View.VISIBLE);
        toolbarView.setOnClickListener(new PdfActionListener(this));

        ((TextView) findViewById(R.id.title_txt)).setText(title);
        final FragmentManager fm = getFragmentManager();

        // A coursewareType equal to OffsetHolder's offset selects CoursewareFragment3, built from
        // the bean. Any other type builds CoursewareFragment from the id, type and path.
        if (coursewareType == OffsetHolder.INSTANCE.getOffset()) {
            fragment = CoursewareFragment3.newInstance(cbean, null, state);
        } else {
            fragment = CoursewareFragment.newInstance(
                    null, coursewareId, coursewareType, path, null, state);
        }


        final FragmentTransaction ft = fm.beginTransaction();

        ft.add(R.id.pdf_fragment, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Once the field is null, later events fall back to findFragment's tag lookup.
        fragment = null;
        new PdfSyncThread(this).start();
    }

    @Override
    protected void onRoomStateChanged(PRoomInfo proom, UserInfo user) {
        super.onRoomStateChanged(proom, user);
        // For state 0, a hidden back button is clicked first so its close listener runs, then it
        // is shown and the fragment gets page 0. State 1 with a room courseware id containing "*"
        // plus this id, the form CourseSyncThread saves, hides it and sends page 1. Anything else
        // closes the screen.
        if (proom.getState() == 0) {
            if (backButton.getVisibility() == View.GONE) {
                backButton.callOnClick();
            }
            backButton.setVisibility(View.VISIBLE);
            findFragment().onPageChanged(0);
        } else if (proom.getState() == 1 && proom.getCoursewareId().contains("*" + coursewareId)) {
            backButton.setVisibility(View.GONE);
            findFragment().onPageChanged(1);
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(RecordChangeEvent event) {
        if (findFragment() == null) return;
        fragment.eventSubscribe(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PushChangeEvent event) {
        if (findFragment() == null) return;
        fragment.eventSubscribe(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PenActionEvent event) {
        if (findFragment() == null) return;
        fragment.onPenAction(event);
    }
}
