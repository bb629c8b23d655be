/*
 * Shows a PDF courseware as a vertical list of pages with a horizontal thumbnail strip and pen,
 * eraser and colour tools, and links scrolling and drawing to a classroom sync service.
 * onViewCreated reads the arguments, opens the PDF, and wires both adapters and the listeners; a
 * file with zero pages is deleted and the fragment removed. The scroll position is kept in
 * currentOffset in pixels, and page indices and fractional positions are derived from it and the
 * fixed item height. Recording and push events from the EventBus set activeEventState, which gates
 * the whiteboard. Page and answer changes are sent through RedisTasks, chosen by the courseware
 * state and the synced flag.
 */
package com.fenvolio.pclass.answer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.codec.GzipCodec;
import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.obvivan.tools.popup.BigDialog;
import com.obvivan.tools.popup.ProgressPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.ImageGridAdapter;
import com.fenvolio.pclass.adapter.PdfPageAdapter;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.PdfPageRenderer;
import com.fenvolio.pclass.old.page.superpage.CoursewareEventFragment;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.old.redis.newbeans.PenActionEvent;
import com.fenvolio.pclass.old.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.old.redis.newbeans.RecordChangeEvent;
import static com.fenvolio.pclass.old.redis.RoomStateHolder.RedisConfig;
import com.fenvolio.pclass.old.view.CRecyclerView;
import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.popup.EraserSizePopup;
import com.fenvolio.whiteboard.popup.PenBoxPopup2;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoursewareFragment extends CoursewareEventFragment {

    View primaryActionView;
    Button actionButton;
    View hiddenActionView;

    View titleContainer;
    TextView pageNumberView;
    TextView titleView;

    private Timer refreshTimer;
    CRecyclerView pageRecycler;
    RecyclerView thumbnailRecycler;
    Timer autoScrollTimer;

    PdfPageAdapter pageAdapter;
    ImageGridAdapter thumbnailAdapter;

    RequestCall httpCall;

    /**
     * Pixel offset of the page list; reportPageProgress divides it by the item height, so 2500
     * with height 1000 is sent as 2.5 pages.
     */
    int currentOffset = 0;
    int scrollLockState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Zero leaves drawing free; canToggleWhiteboard refuses the whiteboard with a toast for either
     * negative reason set by applyBlockState.
     */
    int activeEventState = 0;
    int userRole = 0;
    /**
     * Guards onPenAction against reentry; it is set while one event is applied and cleared in
     * finally.
     */
    boolean penEventBusy = false;

    Handler uiHandler = new ScrollHandler(this);

    /**
     * Cleared by the first reportFirstPage call, so the unlock and the first report are posted
     * once per instance.
     */
    boolean firstShow = true;

    /**
     * Static, so the last paused courseware and its pixel offset outlive this instance; onPause
     * writes both.
     */
    static String lastCoursewareId;
    static int lastPageIndex;
    PdfPageRenderer pdfDocument;

    EraserSizePopup whiteboardRecorder;
    PenBoxPopup2 whiteboardPenPicker;

    View eraserToolView;
    View penToolView;
    View colorToolView;
    ProgressPopup loadingDialog;

    String coursewareId;
    private String courseId;
    private int coursewareType;
    /**
     * 0 until isClassMode caches 1 for a valid user type, otherwise 2.
     */
    private int classMode;
    /**
     * Read lazily from the state argument while it is 0; onPageChanged overwrites it.
     */
    private int coursewareState;

    /**
     * The title may be null; onViewCreated then hides the title bar.
     */
    public static CoursewareFragment newInstance(String courseId, String coursewareId, int coursewareType, String path, String title, int state) {
        CoursewareFragment coursewareFragment = new CoursewareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("title", title);
        bundle.putInt("state", state);
        bundle.putString("coursewareId", coursewareId);
        bundle.putInt("coursewareType", coursewareType);
        bundle.putString("courseId", courseId);
        coursewareFragment.setArguments(bundle);
        return coursewareFragment;
    }

    /**
     * Same as the six-argument factory, but also stores a url argument.
     */
    public static CoursewareFragment newInstance(String courseId, String coursewareId, int coursewareType, String path, String title, int state, String url) {
        CoursewareFragment coursewareFragment = new CoursewareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("title", title);
        bundle.putInt("state", state);
        bundle.putString("coursewareId", coursewareId);
        bundle.putInt("coursewareType", coursewareType);
        bundle.putString("url", url);
        bundle.putString("courseId", courseId);
        coursewareFragment.setArguments(bundle);
        return coursewareFragment;
    }

    /**
     * Uses the main looper explicitly, so the runnable runs on the UI thread whichever thread
     * calls this.
     */
    final void postScrollTask(int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new ItemVisibleUpdateRunnable(this), delay);
    }

    final void scrollToStart() {
        // Called after onPdfPageChanged jumps with scrollBy, posting the visibility update 80 ms
        // later.
        postScrollTask(80);
    }

    // Unblocks drawing when released, otherwise blocks it for the given reason (-1 recording, -2 push).
    private void applyBlockState(boolean released, int reason) {
        if (released) {
            // A release clears the state only if it was blocked for this same reason, so ending a
            // recording does not lift a push block.
            if (activeEventState == reason) {
                activeEventState = 0;
            }
            return;
        }
        // The pen tool's click handler runs while activeEventState still holds its old value.
        penToolView.callOnClick();
        activeEventState = reason;
        if (pageAdapter != null) {
            int first = ((LinearLayoutManager) pageRecycler.getLayoutManager()).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) pageRecycler.getLayoutManager()).findLastVisibleItemPosition();
            // The visible range is trimmed from the adapter cache first; then the pen board of
            // each visible holder, first to last inclusive, is hidden.
            refreshPages(first, last);
            while (first <= last) {
                ((PdfPageAdapter.PageViewHolder) pageRecycler.findViewHolderForAdapterPosition(first)).hidePenBoard();
                first++;
            }
        }
    }

    void refreshPages(int first, int last) {
        // Exceptions from trimCache are printed and swallowed, so a failed trim does not stop
        // applyBlockState.
        try {
            pageAdapter.trimCache(first, last);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(RecordChangeEvent recordChangeEvent) {
        // isRun true blocks drawing with reason -1; false releases only a -1 block.
        applyBlockState(!recordChangeEvent.isRun, -1);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PushChangeEvent pushChangeEvent) {
        // isPush true blocks drawing with reason -2; false releases only a -2 block.
        applyBlockState(!pushChangeEvent.isPush, -2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent pclassOpenEvent) {
        // onViewCreated hides this button for login states other than 2, but this handler can show
        // it again.
        if (pclassOpenEvent.isOpen) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        userRole = LoginPrefs.getLoginState(getAppContext());
        return layoutInflater.inflate(R.layout.fragment_show_courseware, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Adapters, the auto-scroll timer and the PDF are released only when the fragment itself
        // is destroyed, not with the view.
        releaseTimersAndAdapters();
    }

    /**
     * Cancels the auto-scroll timer, releases both adapters and closes the PDF; pdfDocument must
     * be non-null because close is called without a check.
     */
    private void releaseTimersAndAdapters() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
        if (pageAdapter != null) {
            pageAdapter.release();
            pageAdapter = null;
        }
        if (thumbnailAdapter != null) {
            thumbnailAdapter.release();
            thumbnailAdapter = null;
        }
        pdfDocument.close();
    }

    @Override
    public void onDestroyView() {
        int state;
        EventBus.getDefault().unregister(this);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (httpCall != null) {
            httpCall.cancel();
            httpCall = null;
        }
        super.onDestroyView();
        // Only a synced session sends state notify 61 after the view is torn down; otherwise the
        // method returns early.
        if (LoginPrefs.isSynced(getAppContext())) {
            state = 61;
        } else {
            return;
        }
        RedisTasks.startStateNotify(getAppContext(), state);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the courseware and pixel offset in the static fields so they outlive this
        // instance.
        lastCoursewareId = coursewareId;
        lastPageIndex = currentOffset;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The position restore is posted on the main thread one second after resume.
        new Handler().postDelayed(new ScrollToPositionRunnable(this), 1000);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        coursewareId = getArguments().getString("coursewareId");
        coursewareType = getArguments().getInt("coursewareType");
        courseId = getArguments().getString("courseId");
        // For synced sessions, a state check for this courseware starts before any views are
        // bound.
        if (LoginPrefs.isSynced(getAppContext())) {
            RedisTasks.startStateCheck(getAppContext(), coursewareId);
        }
        primaryActionView = view.findViewById(R.id.vt_actionCenter);
        primaryActionView.setOnClickListener(new CloseFragmentListener(this));
        hiddenActionView = view.findViewById(R.id.vt_fullMask);
        actionButton = (Button) view.findViewById(R.id.bt_action);
        // updateActionButton uses primaryActionView, hiddenActionView and actionButton, so it must
        // run after all three are found.
        updateActionButton();
        titleContainer = view.findViewById(R.id.vt_titleBar);
        pageNumberView = (TextView) view.findViewById(R.id.tt_pageNumber);
        titleView = (TextView) view.findViewById(R.id.tt_title);
        String title = getArguments().getString("title");
        if (title == null) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        pageRecycler = (CRecyclerView) view.findViewById(R.id.rv_pageList);
        pageRecycler.setLayoutManager(new LinearLayoutManager(getAppContext()));
        thumbnailRecycler = (RecyclerView) view.findViewById(R.id.rv_slideBar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailRecycler.setLayoutManager(linearLayoutManager);
        int itemHeight = 0;
        // Type 6 pages fill the screen below the status bar and a 46 dp bar; other types pass
        // height 0 to the adapter.
        if (coursewareType == 6) {
            itemHeight = ScreenUtil.getScreenHeight(getActivity()) - ScreenUtil.getStatusBarHeight(getAppContext()) - ScreenUtil.dp2px(getAppContext(), 46.0F);
        }
        // If this instance still holds a PDF from an earlier view, that PDF and the adapters are
        // released before reopening.
        if (pdfDocument != null) {
            releaseTimersAndAdapters();
        }
        pdfDocument = PdfPageRenderer.open(getAppContext(), getArguments().getString("path"));
        // Page width is 1140/1280 of the screen width, so a 1280 px screen gives 1140 px and a
        // 1920 px screen gives 1710 px.
        pageAdapter = new PdfPageAdapter(getAppContext(), (ScreenUtil.getScreenWidth(getActivity()) * 1140) / 1280, itemHeight, pdfDocument);
        // Only class mode attaches the page action listener and shows the page bar.
        if (isClassMode()) {
            pageAdapter.setPageActionListener(new ActionDataListener(this));
            view.findViewById(R.id.vt_pageBar).setVisibility(View.VISIBLE);
        }
        pageRecycler.setAdapter(pageAdapter);
        pageAdapter.setPageListener(new ToggleVisibilityListener(this));
        thumbnailAdapter = new ImageGridAdapter(getAppContext(), pdfDocument);
        thumbnailRecycler.setAdapter(thumbnailAdapter);
        thumbnailAdapter.setListener(new PositionListener(this));
        pageRecycler.setOnScrollListener(new RecyclerScrollListener(this));
        int pageCount;
        try {
            // An exception while counting pages is treated as an empty document.
            pageCount = pdfDocument.getPageCount();
        } catch (Exception e) {
            pageCount = 0;
            Logger.logError("pdf 1:" + e);
        }
        // A zero-page file is deleted, a damage toast is shown and the fragment is removed; the
        // return skips the timers, tools and listeners below.
        if (pageCount == 0) {
            try {
                FileUtil2.deleteFile(getArguments().getString("path"));
            } catch (Exception e2) {
                Logger.logError("pdf 2:" + e2);
            }
            ToastUtil.showShort(getAppContext(), R.string.toast_courseware_damage);
            primaryActionView.setEnabled(false);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        // The counter starts at page 1 of the total.
        pageNumberView.setText("1/" + pdfDocument.getPageCount());
        pageNumberView.setOnClickListener(new ToggleVisibilityListener2(this));
        if (LoginPrefs.getLoginState(getAppContext()) != 2) {
            actionButton.setVisibility(View.GONE);
        }
        // Daemon timer that runs AutoCloseTask at once and then every 5 seconds; onDestroyView
        // cancels it.
        refreshTimer = new Timer(true);
        refreshTimer.schedule(new AutoCloseTask(this), 0, 5000);
        whiteboardRecorder = new EraserSizePopup(getActivity().getApplicationContext());
        whiteboardPenPicker = new PenBoxPopup2(getActivity().getApplicationContext());
        ((ImageView) view.findViewById(R.id.img_penColorState)).setColorFilter(PenBoxPopup2.getPenColor(getAppContext()));
        whiteboardPenPicker.setColorPreview((ImageView) view.findViewById(R.id.img_penColorState));
        penToolView = view.findViewById(R.id.bt_pencil);
        penToolView.setOnClickListener(new ClickListener(this));
        eraserToolView = view.findViewById(R.id.bt_eraser);
        eraserToolView.setOnClickListener(new ToggleClickListener2(this));
        colorToolView = view.findViewById(R.id.bt_penColor);
        colorToolView.setOnClickListener(new SwitchClickListener(this));
        view.findViewById(R.id.bt_close).setOnClickListener(new ShowConfirmDialogClickListener(this));
        view.findViewById(R.id.bt_refresh).setOnClickListener(new RefreshClickListener3(this));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sets the three tool buttons to fixed backgrounds; tryToggleWhiteboard calls it only once the
     * whiteboard is allowed.
     */
    final void highlightToolViews() {
        penToolView.setBackgroundResource(R.drawable.ic_whiteboard_normal_1);
        eraserToolView.setBackgroundResource(R.drawable.ic_toolbox_eraser_disable);
        colorToolView.setBackgroundResource(R.drawable.ic_whiteboard_cancel_normal);
    }

    @Override
    public void onRecordEnd() {
        // Acts only while the page list is idle.
        if (scrollLockState == RecyclerView.SCROLL_STATE_IDLE) {
            int position = ((LinearLayoutManager) pageRecycler.getLayoutManager()).findFirstVisibleItemPosition();
            // If the visible rest of the first page, item height minus the offset within it, is
            // below half of screen height minus 70 dp, the next page is chosen. Example: height
            // 1000, offset 2700, screen 1900 px and 70 dp = 140 px give 300 < 880, so position
            // becomes first + 1.
            if (pageAdapter.getItemHeight() - (currentOffset % pageAdapter.getItemHeight()) < (ScreenUtil.getScreenHeight(getActivity()) - ScreenUtil.dp2px(getAppContext(), 70.0F)) / 2) {
                position++;
            }
            ((PdfPageAdapter.PageViewHolder) pageRecycler.findViewHolderForAdapterPosition(position)).saveScreenshot(position);
        }
    }

    /**
     * Uses the same page choice as onRecordEnd, clears that page's pen board, then reports a null
     * action, which reportPageAnswer sends as a reset or prompt instead of an answer.
     */
    public void flipToNextPage() {
        int position = ((LinearLayoutManager) pageRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        if (pageAdapter.getItemHeight() - (currentOffset % pageAdapter.getItemHeight()) < (ScreenUtil.getScreenHeight(getActivity()) - ScreenUtil.dp2px(getAppContext(), 70.0F)) / 2) {
            position++;
        }
        ((PdfPageAdapter.PageViewHolder) pageRecycler.findViewHolderForAdapterPosition(position)).clearPenBoard();
        reportPageAnswer(position, null, 0);
    }

    /**
     * Same page choice as onRecordEnd, but returns the holder's bitmap of that page.
     */
    public Bitmap captureCurrentPage() {
        int position = ((LinearLayoutManager) pageRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        if (pageAdapter.getItemHeight() - (currentOffset % pageAdapter.getItemHeight()) < (ScreenUtil.getScreenHeight(getActivity()) - ScreenUtil.dp2px(getAppContext(), 70.0F)) / 2) {
            position++;
        }
        return ((PdfPageAdapter.PageViewHolder) pageRecycler.findViewHolderForAdapterPosition(position)).captureBitmap(position);
    }

    /**
     * State 0 counts as unset, so the argument is read again on each call while the state stays 0.
     */
    public int getCoursewareState() {
        if (coursewareState == 0) {
            coursewareState = getArguments().getInt("state", 0);
        }
        return coursewareState;
    }

    /**
     * Caches the user-type check, so the preference is read once per instance.
     */
    protected boolean isClassMode() {
        if (classMode == 0) {
            classMode = LoginPrefs.isValidUserType(getAppContext()) ? 1 : 2;
        }
        return classMode == 1;
    }

    /**
     * The position is sent in pages; state 1 sends the courseware page, and any other state sends
     * a score mark only when synced.
     */
    public void reportPageProgress(int i) {
        if (getActivity() != null && isClassMode()) {
            if (getCoursewareState() == 1) {
                // Example: offset 2500 with item height 1000 sends 2.5.
                RedisTasks.sendCoursewarePage(getAppContext(), coursewareId, i, currentOffset * 1.0F / pageAdapter.getItemHeight());
            } else if (LoginPrefs.isSynced(getAppContext())) {
                RedisTasks.startScoreMark(getAppContext(), coursewareId, i, currentOffset * 1.0F / pageAdapter.getItemHeight());
            }
        }
    }

    /**
     * Acts once per instance: the first call posts UnlockRunnable after 1.2 s, clears firstShow
     * and reports progress.
     */
    public void reportFirstPage(int i) {
        if (firstShow && getActivity() != null) {
            new Handler().postDelayed(new UnlockRunnable(this), 1200);
            firstShow = false;
            reportPageProgress(i);
        }
    }

    public void setActiveEventState(int state) {
        activeEventState = state;
    }

    /**
     * Stores the state in both the field and the arguments, so a later lazy read in
     * getCoursewareState agrees, then rebuilds the action button.
     */
    @Override
    public void onPageChanged(int state) {
        coursewareState = state;
        getArguments().putInt("state", state);
        updateActionButton();
    }

    @Override
    public void onPenAction(PenActionEvent penActionEvent) {
        // An event that arrives while another is being applied is dropped, not queued; exceptions
        // are printed and the flag is cleared in finally.
        if (!penEventBusy) {
            penEventBusy = true;
            try {
                int first = ((LinearLayoutManager) pageRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                int last = ((LinearLayoutManager) pageRecycler.getLayoutManager()).findLastVisibleItemPosition();
                // Only pages currently visible get the pen event; others are ignored.
                if (penActionEvent.getIndex() <= last && penActionEvent.getIndex() >= first) {
                    ((PdfPageAdapter.PageViewHolder) pageRecycler.findViewHolderForAdapterPosition(penActionEvent.getIndex())).applyPenEvent(penActionEvent, penActionEvent.getIndex());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                penEventBusy = false;
            }
        }
    }

    @Override
    public void onPdfPageChanged(int page, float offset) {
        this.thumbnailRecycler.setVisibility(View.GONE);
        // -1 means offset is a position in pages. For example, offset 2.5 with item height 1000
        // targets pixel offset 2500.
        if (page == -1) {
            int target = (int) (this.pageAdapter.getItemHeight() * offset);
            int distance = target - this.currentOffset;
            // Jumps of more than 4 pages scroll at once and then post the visibility update.
            // Example: height 1000, current offset 0, target 5000 gives 5 > 4.
            if ((1.0f * Math.abs(distance)) / this.pageAdapter.getItemHeight() > 4.0f) {
                this.pageRecycler.scrollBy(0, distance);
                scrollToStart();
                return;
            }
            // Shorter moves animate on a daemon timer that ticks every 10 ms; any earlier
            // auto-scroll is cancelled first.
            int step = ScreenUtil.dp2px(getAppContext(), 8.0F);
            if (this.autoScrollTimer != null) {
                this.autoScrollTimer.cancel();
            }
            this.autoScrollTimer = new Timer(true);
            // Below 100 steps of 8 dp, ScrollTask moves by the fixed step; otherwise
            // SmoothScrollTask moves by one hundredth of the distance per tick. Example: a step of
            // 16 px and a distance of 2000 ≥ 1600 give 20 px per tick.
            if (Math.abs(distance) < step * 100) {
                this.autoScrollTimer.schedule(new ScrollTask(this, target, step), 0, 10);
                return;
            } else {
                this.autoScrollTimer.schedule(new SmoothScrollTask(this, target, Math.abs(distance) / 100), 0, 10);
                return;
            }
        }
        // Any page other than -1 cancels auto-scroll and posts ScrollToRunnable for that page 100
        // ms later.
        if (this.autoScrollTimer != null) {
            this.autoScrollTimer.cancel();
        }
        new Handler().postDelayed(new ScrollToRunnable(this, page), 100);
    }

    final boolean tryToggleWhiteboard() {
        if (!canToggleWhiteboard()) {
            return false;
        }
        highlightToolViews();
        return true;
    }

    /**
     * Refuses with a toast when the shared room config state is 7 or drawing is blocked by
     * recording (-1) or push (-2); otherwise returns true.
     */
    final boolean canToggleWhiteboard() {
        if (RedisConfig.getInstance().getState() == 7) {
            ToastUtil.showShort(getAppContext(), R.string.toast_forbid_whiteboad);
            return false;
        } else if (activeEventState == -1) {
            ToastUtil.showShort(getAppContext(), R.string.toast_whiteboard_recording);
            return false;
        } else if (activeEventState != -2) {
            return true;
        } else {
            ToastUtil.showShort(getAppContext(), R.string.toast_forbid_whiteboad);
            return false;
        }
    }

    /**
     * In class mode, state 1 hides the action view and sets the stop text; states 0 and 6 show the
     * action view and set the start text and listener; any other state only swaps in
     * ConfirmClickListener2 and keeps the text and enabled flag. Outside class mode, state 1 shows
     * hiddenActionView, 0 hides it, and other states leave it as it is.
     */
    private void updateActionButton() {
        if (isClassMode()) {
            int coursewareState = getCoursewareState();
            if (coursewareState != 0) {
                if (coursewareState == 1) {
                    primaryActionView.setVisibility(View.GONE);
                    actionButton.setText(getResources().getString(R.string.courseware_stop_whiteboard));
                    actionButton.setEnabled(true);
                    actionButton.setOnClickListener(new StartRoomClickListener(this));
                    return;
                }
                if (coursewareState != 6) {
                    actionButton.setOnClickListener(new ConfirmClickListener2(this));
                    return;
                }
            }
            primaryActionView.setVisibility(View.VISIBLE);
            actionButton.setText(getResources().getString(R.string.courseware_start_whiteboard));
            actionButton.setEnabled(true);
            actionButton.setOnClickListener(new MarkStartClickListener(this));
        } else {
            int coursewareState = getCoursewareState();
            if (coursewareState != 0) {
                if (coursewareState == 1) {
                    hiddenActionView.setVisibility(View.VISIBLE);
                }
            } else {
                hiddenActionView.setVisibility(View.GONE);
            }
        }
    }

    public void restoreIdleState(boolean open) {
        // Resets to state 0 and shows the action view only when the state is not 1, the login
        // state is 2, open is false and the room config state is 0.
        if (getCoursewareState() != 1 && LoginPrefs.getLoginState(getAppContext()) == 2 && !open && RedisConfig.getInstance().getState() == 0) {
            onPageChanged(0);
            primaryActionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The courseware and push ids are both courseId*coursewareId, for example c1*w7.
     */
    final void sendRoomState(int state, RoomCallback roomCallback) {
        PRoomInfo pRoomInfo = new PRoomInfo(getAppContext());
        pRoomInfo.setState(state);
        pRoomInfo.setName(getArguments().getString("title"));
        pRoomInfo.setCoursewareId(courseId + "*" + coursewareId);
        pRoomInfo.setPushId(courseId + "*" + coursewareId);
        RedisRoomSender.INSTANCE.dealRoomRedis(getAppContext(), pRoomInfo, roomCallback);
    }

    /**
     * The dialog cannot be cancelled; save runs ConfirmDialogListener2 with the state and
     * callback, and not-save runs CancelCallbackDialogListener with the callback only.
     */
    void showCloseDialog(int state, RoomCallback roomCallback) {
        BigDialog.BigDialogBuilder bigDialogBuilder = new BigDialog.BigDialogBuilder(getActivity());
        bigDialogBuilder.setMessage(R.string.dialog_want_to_close_document);
        bigDialogBuilder.setHint(R.string.dialog_hint_close_document);
        bigDialogBuilder.setCancelable(false);
        bigDialogBuilder.setNegativeButton(R.string.button_name_save, new ConfirmDialogListener2(this, state, roomCallback));
        bigDialogBuilder.setPositiveButton(R.string.button_name_not_save, new CancelCallbackDialogListener(this, roomCallback));
        bigDialogBuilder.create().show();
    }

    /**
     * Clamps one timer tick to the list bounds and hands it to uiHandler: message 103 when delta
     * is 0, otherwise 102 with the pixel distance. A step reaching 0 or below sends minus the
     * current offset and stops the timer, so offset 300 with delta -500 sends -300. A step past
     * itemHeight*itemCount sends the remainder and stops the timer.
     */
    final void scrollStep(int delta) {
        if (delta == 0) {
            this.uiHandler.obtainMessage(103, delta, 0).sendToTarget();
        } else if (this.currentOffset + delta <= 0) {
            this.uiHandler.obtainMessage(102, -this.currentOffset, 0).sendToTarget();
            this.autoScrollTimer.cancel();
        } else if (this.currentOffset + delta > this.pageAdapter.getItemHeight() * this.pageAdapter.getItemCount()) {
            this.uiHandler.obtainMessage(102, (this.pageAdapter.getItemHeight() * this.pageAdapter.getItemCount()) - this.currentOffset, 0).sendToTarget();
            this.autoScrollTimer.cancel();
        } else {
            this.uiHandler.obtainMessage(102, delta, 0).sendToTarget();
        }
    }

    /**
     * State 1 sends a room reset for a null action or saves the action as gzip-compressed JSON;
     * other states do the same through prompt and answer sync, but only when synced. If
     * compression throws, encoded stays null and nothing is sent.
     */
    final void reportPageAnswer(int page, ActionData data, int actionType) {
        if (isClassMode()) {
            int state = getCoursewareState();
            String encoded = null;
            if (state == 1) {
                if (data == null) {
                    RedisTasks.startRoomReset(getAppContext(), page);
                } else {
                    try {
                        encoded = GzipCodec.compress(new Gson().toJson(data));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (encoded != null) {
                        RedisTasks.startWbAnswerSave(getAppContext(), page, encoded, actionType);
                    }
                }
            } else if (LoginPrefs.isSynced(getAppContext())) {
                if (data == null) {
                    RedisTasks.startPrompt(getAppContext(), page);
                } else {
                    try {
                        encoded = GzipCodec.compress(new Gson().toJson(data));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (encoded != null) {
                        RedisTasks.startAnswerSync(getAppContext(), page, encoded, actionType);
                    }
                }
            }
        }
    }

    /**
     * Applies the pen type to each visible page holder, first to last inclusive.
     */
    public void redrawVisiblePages(int penType) {
        int first = ((LinearLayoutManager) pageRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager) pageRecycler.getLayoutManager()).findLastVisibleItemPosition();
        while (first <= last) {
            ((PdfPageAdapter.PageViewHolder) pageRecycler.findViewHolderForAdapterPosition(first)).applyPenType(first, penType);
            first++;
        }
    }
}
