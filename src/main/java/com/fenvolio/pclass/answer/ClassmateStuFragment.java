/*
 * Lists classmates and keeps a live count of them by reading a Redis hash for the current
 * classroom whenever the fragment is resumed, not hidden and at login state 2. Three flags
 * coordinate this. resumed and hidden follow the lifecycle, and loading guards the read loop so
 * only one runs at a time. Each entry point (onResume, onHiddenChanged, toggleMates) sets loading
 * before calling loadFromCache, and the loop clears it once a precondition fails. Results come
 * back through SampleLoadCallback. Room lock state from ConnectEvent drives the adapter's select
 * mode, and EventBus registration lasts as long as the view.
 */
package com.fenvolio.pclass.answer;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.obvivan.tools.popup.CenterPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.SelectableUserAdapter;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.newbeans.ConnectEvent;
import com.fenvolio.pclass.popup.ResultPopup;
import com.fenvolio.pclass.popup.SubjectPickerDialog;
import com.fenvolio.pclass.util.LoginPrefs;

import app.redis.RedisClient;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassmateStuFragment extends BaseFragment {
    View loadingView;
    RecyclerView recyclerView;
    View contentView2;
    TextView countText;
    TextView scoreText;
    TextView titleText;
    View submitButton;
    View refreshButton;

    SelectableUserAdapter adapter;
    ResultPopup recorder;
    CenterPopup progressDialog;

    String cacheKey;
    boolean resumed = false;
    boolean hidden = false;
    /**
     * True while a cache-read loop is scheduled or in flight. Callers set it before loadFromCache,
     * and it is cleared where the loop finds its preconditions false, so a later resume or reshow
     * can start a new loop.
     */
    boolean loading = false;

    /**
     * Callers must set loading first. Returning early with loading cleared is how the loop ends.
     */
    final void loadFromCache() {
        if (!this.resumed || this.hidden || LoginPrefs.getLoginState(this.getAppContext()) != 2) {
            this.loading = false;
            return;
        }

        // Wait until the adapter exists before reading the cache
        if (this.adapter == null) {
            (new Handler()).postDelayed(new RefreshRunnable3(this), 1000L);
            // loading stays true while waiting, so no second loop starts in the meantime.
            return;
        }

        // There is one hash per classroom: the fixed prefix joined to the classroom id after a
        // colon.
        String key = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + LoginPrefs.getClassroomId(this.getAppContext());
        // SampleLoadCallback rechecks the same three preconditions before it uses the result and
        // hands it to the UI thread itself.
        RedisClient.holder.getInstance().getMapAsync(key, new SampleLoadCallback(this));
    }

    /**
     * Empties the current list, then reloads groups on a separate LoadClassGroupsThread.
     */
    private void startSync() {
        if (this.adapter != null) {
            this.adapter.clearItems();
        }

        (new LoadClassGroupsThread(this)).start();
    }

    /**
     * Runs on the main thread, so the adapter is changed directly. Nothing happens before the
     * adapter exists.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void eventSubscribe(ConnectEvent event) {
        if (this.adapter != null) {
            this.adapter.setSelectMode(RoomStateHolder.Companion.getInstance().isRoomLocked());
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unregistered in onDestroyView, so events arrive only while the view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.layout_fragment_tag_stu, container, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored before loading starts because loadFromCache reads it.
        this.hidden = hidden;
        if (!this.hidden && LoginPrefs.getLoginState(this.getAppContext()) == 2) {
            if (!this.loading) {
                this.loading = true;
                this.loadFromCache();
            }

            // The select mode is refreshed from the current room lock state each time the fragment
            // is shown again.
            if (this.adapter != null) {
                this.adapter.setSelectMode(RoomStateHolder.Companion.getInstance().isRoomLocked());
            }
        }
    }

    public void onPause() {
        super.onPause();
        // Cleared so a pending loop or callback stops at its next precondition check.
        this.resumed = false;

        if (this.recorder != null && this.recorder.isShowing()) {
            this.recorder.dismiss();
        }

    }

    public void onResume() {
        super.onResume();
        this.resumed = true;

        if (LoginPrefs.getLoginState(this.getAppContext()) == 2 && !this.loading) {
            this.loading = true;
            this.loadFromCache();
        }

    }

    public void onStart() {
        super.onStart();
        // Image requests are resumed on start and paused on stop.
        Glide.with(this.getAppContext()).resumeRequests();
    }

    public void onStop() {
        super.onStop();
        if (this.getAppContext() != null) {
            Glide.with(this.getAppContext()).pauseRequests();
        }

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
    }

    private void initViews(View view) {
        this.loadingView = view.findViewById(R.id.classmate_stu_fragment_loading_view);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.classmate_stu_fragment_recycler_view);
        this.contentView2 = view.findViewById(R.id.classmate_stu_fragment_content_view2);
        this.countText = (TextView) view.findViewById(R.id.classmate_stu_fragment_count_text);
        this.scoreText = (TextView) view.findViewById(R.id.classmate_stu_fragment_score_text);
        this.titleText = (TextView) view.findViewById(R.id.classmate_stu_fragment_title_text);
        this.submitButton = view.findViewById(R.id.classmate_stu_fragment_submit_button);
        this.refreshButton = view.findViewById(R.id.classmate_stu_fragment_refresh_button);
        this.recyclerView.addOnScrollListener(new ScrollStateListener2(this));
        this.submitButton.setOnClickListener(new ClassSelectClickListener(this));
        this.refreshButton.setOnClickListener(new OpenFragmentClick(this));
        // Login state 2 shows classmates at once. Any other state first asks for a class through
        // SubjectPickerDialog, whose choice goes to ClassInfoCallback.
        if (LoginPrefs.getLoginState(this.getAppContext()) == 2) {
            this.toggleMates(true);
        } else {
            SubjectPickerDialog.Builder b = new SubjectPickerDialog.Builder(this.getActivity());
            b.setCallbackAndFlag(new ClassInfoCallback(this));
            b.create().show();
        }
    }

    public void loadMates(HashMap<String, String> cls) {
        // One progress popup is created on first use and reused after that.
        if (this.progressDialog != null) {
            this.progressDialog.show(this.getActivity());
        } else {
            CenterPopup d = new CenterPopup(this.getAppContext());
            d.setTextRes(R.string.classmates_loading);
            d.setShowProgress(true);
            d.show(this.getActivity());
            this.progressDialog = d;
        }

        // With the adapter null, loadFromCache keeps deferring until a new adapter is assigned.
        this.adapter = null;
        ClassroomRequests.requestClassList(this.getAppContext(), cls, new ClassStudentsCallback(this));
    }

    public void toggleMates(boolean show) {
        // Skipped when the activity is gone or finishing, or before initViews has bound
        // submitButton.
        if (this.getActivity() != null && !this.getActivity().isFinishing() && this.submitButton != null) {
            if (show) {
                // startSync runs on every show, even if a read loop is already running. Only the
                // loop start is guarded by loading.
                this.startSync();
                if (!this.loading) {
                    this.loading = true;
                    this.loadFromCache();
                }

                if (this.adapter != null) {
                    this.adapter.setCheckable(true);
                }
            } else {
                this.scoreText.setText("0");
                if (this.adapter != null) {
                    this.adapter.setSelectMode(false);
                    this.adapter.setCheckable(false);
                }
            }
        }

    }
}
