/*
 * Shows a local PDF courseware as a vertical list of rendered pages with a horizontal thumbnail
 * strip, and adds a drawing toolbar (hand, pen, eraser, clear, screenshot) on top. The pixel
 * offset scrollOffset grows with each scroll delta and is overwritten on jumps. Dividing it by the
 * adapter's per-page height gives the page and fraction that are reported every five seconds and
 * after a debounce, and that are restored on resume. Pen strokes from the adapter are turned into
 * Gson JSON, gzip-compressed and sent through RoomActionSender, either to the push room or to a
 * synced window. The base-fragment overrides onScoreChanged and onPenAction drive timer-based
 * scrolling and per-page pen handling, and the push button's listener is rebuilt from the push
 * state.
 */
package com.fenvolio.pclass.page.courseware;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.codec.GzipCodec;
import com.obvivan.tools.dialog.BigFrameDialog;
import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.dialog.ProgressPopup;
import com.obvivan.tools.http.okHttp.call.DownloadCall;
import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.util.ViewUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.PdfPageAdapter;
import com.fenvolio.pclass.adapter.PdfThumbAdapter;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.PdfPageRenderer;
import com.fenvolio.pclass.http.FileDownloader;
import com.fenvolio.pclass.page.activities.GroupTchActivity;
import com.fenvolio.pclass.page.superpage.BaseEventFragment;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.listener.RoomCallback;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.redis.newbeans.PenActionEvent;
import com.fenvolio.pclass.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.redis.newbeans.RecordChangeEvent;
import com.fenvolio.pclass.view.CRecyclerView;
import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.pen.BoardPropertyPopup;
import com.fenvolio.whiteboard.core.pen.PenColorPopup;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Most view fields are assigned in onViewCreated, and several only when the document has pages, so
 * the handlers below that touch them assume a loaded view.
 */
public class PdfPageFragment extends BaseEventFragment {

    /**
     * Lazily computed by isWhiteboardEnabled: 0 means not decided yet, 1 means an online user
     * (whiteboard features on), 2 means off.
     */
    private int whiteboardEnabledFlag;

    private String coursewareId;
    private String courseId;

    /**
     * Read from the "coursewareType" argument, which both factories fill from their coursewarePage
     * parameter; the value 6 reserves extra space below the pages.
     */
    private int coursewareType;
    /**
     * Cached push state; because 0 doubles as "not read yet", getPushState re-reads the "state"
     * argument whenever this is 0, and onPageChanged overwrites both copies.
     */
    private int pushState;
    /**
     * Opened once in onViewCreated, shared by the page and thumbnail adapters, and closed in
     * releaseResources.
     */
    PdfPageRenderer pdfDocument;

    View titleView;
    TextView pageIndexText;
    TextView titleText;
    View backButton;
    View inPushView;

    /**
     * Drives the stepwise scroll animation of onScoreChanged; it is replaced for each new target
     * and cancelled when the target or a list bound is reached, or on destroy.
     */
    private Timer scrollTimer;

    View handButton;
    View penButton;
    View eraserButton;

    CRecyclerView pageRecycler;
    PdfPageAdapter pageAdapter;

    RecyclerView thumbnailRecycler;
    PdfThumbAdapter thumbnailAdapter;

    private PenColorPopup penTool;
    private BoardPropertyPopup eraserTool;

    /**
     * Static so the position outlives this instance: onPause stores it, and onResume of a later
     * instance restores it only when lastCoursewareId matches.
     */
    static int lastScrollOffset;
    static String lastCoursewareId;

    /**
     * Distance in pixels from the top of the first page, assuming every page occupies
     * getTotalHeight pixels; page = scrollOffset / height, e.g. 3700 / 1200 = page 3.
     */
    private int scrollOffset = 0;
    /**
     * Last state passed to the scroll listener; the tool, clear and screenshot buttons act only
     * while this is 0 (idle).
     */
    private int scrollState = 0;
    /**
     * 0 hand, 1 pen, 2 eraser; updatePushState sets -1 while recording and -2 while pushing, and
     * checkPenAllowed refuses pen tools for both.
     */
    private int toolMode = 0;

    /**
     * Seeded from the login state; the push button downloads the file first unless this is 2. It
     * becomes 2 once a download starts and drops back to 0 if the download fails.
     */
    int pushRequestState = 0;

    /**
     * Same as newInstanceWithUrl except that no "url" argument is stored; the push button's
     * download step reads that key.
     */
    public static PdfPageFragment newInstance(String courseId, String coursewareId, int coursewarePage, String path, String title, int state) {
        PdfPageFragment fragment = new PdfPageFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("title", title);
        args.putInt("state", state);
        args.putString("coursewareId", coursewareId);
        args.putInt("coursewareType", coursewarePage);
        args.putString("courseId", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores every argument of newInstance plus "url", the source that the push button downloads
     * before it starts a push.
     */
    public static PdfPageFragment newInstanceWithUrl(String courseId, String coursewareId, int coursewarePage, String path, String title, int state, String url) {
        PdfPageFragment fragment = new PdfPageFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("title", title);
        args.putInt("state", state);
        args.putString("coursewareId", coursewareId);
        args.putInt("coursewareType", coursewarePage);
        args.putString("url", url);
        args.putString("courseId", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the subscriber methods run only
        // while the view exists.
        EventBus.getDefault().register(this);
        // A login state of 2 makes the first push click skip the download and start the push
        // directly.
        pushRequestState = LoginPrefs.getLoginState(getAppContext());
        return inflater.inflate(R.layout.include_layout_page_pdf, container, false);
    }

    /**
     * Created only when the document has pages; it fires reportProgress(-1) immediately and then
     * every 5000 ms.
     */
    Timer refreshTimer;

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);

        // Stopping the periodic report and dropping the pending download before the view goes away
        // keeps their callbacks from running against released views.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        super.onDestroyView();
        // Sent only when synced with windows, matching the sendAction56 that onViewCreated sends
        // under the same condition.
        if (LoginPrefs.isSynWithWindows(getAppContext())) {
            RoomActionSender.sendSimpleAction(getAppContext(), 61);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(RecordChangeEvent event) {
        // The event is negated: a running recording calls updatePushState(false, -1), which locks
        // the tools into mode -1; a stopped one clears that lock if it still holds.
        updatePushState(!event.isRun, -1);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PushChangeEvent event) {
        // Same pattern for pushing, using lock value -2.
        updatePushState(!event.isPush, -2);
    }

    /**
     * Guard against re-entrant pen events; it is always cleared in the finally block.
     */
    boolean penBusy = false;

    @Override
    public void onPenAction(PenActionEvent event) {
        // Events that arrive while one is still being handled are dropped, not queued.
        if (penBusy) {
            return;
        }
        penBusy = true;

        try {
            int start = ((LinearLayoutManager) pageRecycler.getLayoutManager()).m();
            int end = ((LinearLayoutManager) pageRecycler.getLayoutManager()).n();
            // The event is forwarded only when its page index lies inside the inclusive range read
            // from the layout manager; any exception, such as a failed cast, is printed and
            // swallowed.
            if (event.getIndex() <= end && event.getIndex() >= start) {
                ((PdfPageAdapter.PageViewHolder) pageRecycler.b(event.getIndex())).onPenAction(event, event.getIndex());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            penBusy = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments come from the factories; these three fields must be set before the sync
        // message and push button below use them.
        coursewareId = getArguments().getString("coursewareId");
        coursewareType = getArguments().getInt("coursewareType");
        courseId = getArguments().getString("courseId");

        if (LoginPrefs.isSynWithWindows(getAppContext())) {
            RoomActionSender.sendAction56(getAppContext(), coursewareId);
        }

        backButton = view.findViewById(R.id.ilpp_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the removal proceed even after the activity has
                // saved its state.
                getFragmentManager().beginTransaction().remove(PdfPageFragment.this).commitAllowingStateLoss();
            }
        });

        inPushView = view.findViewById(R.id.ilpp_view_inpush);
        pushButton = view.findViewById(R.id.ilpp_btn_push);
        // Needs backButton, inPushView and pushButton already bound, which is why it comes right
        // after those lookups.
        updatePushButton();

        titleView = view.findViewById(R.id.ilpp_title);
        pageIndexText = view.findViewById(R.id.ilpp_txt);
        titleText = view.findViewById(R.id.ilpp_txt_title);
        String title = getArguments().getString("title");
        // Without a title, the whole title bar is hidden, not just the text.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        pageRecycler = view.findViewById(R.id.ilpp_rlv);
        pageRecycler.setLayoutManager(new LinearLayoutManager(getAppContext()));

        thumbnailRecycler = view.findViewById(R.id.ilpp_rlv2);
        LinearLayoutManager lm = new LinearLayoutManager(getAppContext());
        lm.b(LinearLayoutManager.HORIZONTAL);
        thumbnailRecycler.setLayoutManager(lm);

        // courseware type 6 leaves extra space below the pages
        int bottomHeight = coursewareType == 6 ?
                DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.getDisplayHeight(getAppContext())
                        - DisplayUtil.dp2px(getAppContext(), 46) : 0;
        // If the path yields no pages, the file is deleted further down and the fragment removes
        // itself.
        pdfDocument = PdfPageRenderer.open(getAppContext(), getArguments().getString("path"));

        // Page width is 1140/1280 of the screen width, multiplied before dividing so no precision
        // is lost: 1920 px gives 1920 * 1140 / 1280 = 1710 px.
        int pageWidth = DisplayUtil.getScreenWidth(getActivity()) * 1140 / 1280;

        pageAdapter = new PdfPageAdapter(getAppContext(), pageWidth, bottomHeight, pdfDocument);

        // Strokes are forwarded to sendPenAction, and the pen toolbar is made visible, only for
        // whiteboard-enabled users.
        if (isWhiteboardEnabled()) {
            pageAdapter.setActionListener(new PdfPageAdapter.PageActionListener() {
                @Override
                public void onPageAction(int index, ActionData data, int netTime) {
                    sendPenAction(index, data, netTime);
                }
            });
            view.findViewById(R.id.view_pen).setVisibility(View.VISIBLE);
        }
        pageRecycler.setAdapter(pageAdapter);
        // A tap on a page toggles the thumbnail strip, the same toggle that the page index text
        // performs.
        pageAdapter.setClickListener(new Callback<Integer>() {
            @Override
            public void onResult(Integer integer) {
                if (thumbnailRecycler.getVisibility() == View.VISIBLE) {
                    thumbnailRecycler.setVisibility(View.GONE);
                } else {
                    thumbnailRecycler.setVisibility(View.VISIBLE);
                }
            }
        });


        thumbnailAdapter = new PdfThumbAdapter(getAppContext(), pdfDocument);
        thumbnailRecycler.setAdapter(thumbnailAdapter);
        // scrollOffset is set to index × page height instead of being accumulated, e.g. thumbnail
        // 3 with 1200 px pages gives 3600. The page is then reported, visible pages are refreshed
        // after 80 ms, and the hand tool is forced back on.
        thumbnailAdapter.setClickListener(new Callback<Integer>() {
            @Override
            public void onResult(Integer integer) {
                ((LinearLayoutManager) pageRecycler.getLayoutManager()).b((int) integer, 0);
                scrollOffset = integer * pageAdapter.getTotalHeight();
                onPageChanged2(integer);
                refreshVisiblePagesSoon();
                handButton.callOnClick();
            }
        });

        // The first callback receives the new state, the second the per-scroll deltas; both return
        // early once the activity or their adapter is gone.
        pageRecycler.setOnScrollListener(new RecyclerView.m() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                super.a(recyclerView, newState);
                // Stored before the early return, so the buttons see the real state even during
                // teardown.
                scrollState = newState;
                if (getActivity() == null || pageAdapter == null) {
                    return;
                }
                pageAdapter.setCurrentPage(newState);
                try {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // On idle it reports -1 as the page index together with the offset
                            // fraction, then prepares the visible pages 10 ms later.
                            onPageChanged2(-1);
                            refreshVisiblePagesDelayed(10);
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            thumbnailRecycler.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e) {
                    Logger.logError("pdf 3:" + e);
                }
            }

            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                if (getActivity() == null || thumbnailAdapter == null) {
                    return;
                }
                // This is the only place scrollOffset is accumulated incrementally; the "n/count"
                // label is 1-based, so position 0 shows "1/12" for a twelve-page file.
                int position = ((LinearLayoutManager) pageRecycler.getLayoutManager()).m();
                scrollOffset += dy;
                thumbnailAdapter.setCurrentPage(position);
                pageIndexText.setText((position + 1) + "/" + pdfDocument.getPageCount());
            }
        });


        // count stays 0 when getPageCount throws, so an unreadable file is treated as an empty
        // one.
        int count = 0;
        try {
            count = pdfDocument.getPageCount();
        } catch (Exception e) {
            Logger.logError("pdf 1:" + e);
        }
        // An empty or unreadable document deletes the file at path, shows an error toast, disables
        // back and removes the fragment; none of the toolbar listeners or the refresh timer below
        // are set up in that case.
        if (count == 0) {
            try {
                FileUtil.deleteFile(getArguments().getString("path"));
            } catch (Exception e) {
                Logger.logError("pdf 2:" + e);
            }
            ToastUtil.showShortToastRes(getAppContext(), R.string.error_file);
            backButton.setEnabled(false);
            getFragmentManager().beginTransaction().remove(PdfPageFragment.this).commitAllowingStateLoss();
        } else {
            pageIndexText.setText("1/" + pdfDocument.getPageCount());
            pageIndexText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (thumbnailRecycler.getVisibility() == View.VISIBLE) {
                        thumbnailRecycler.setVisibility(View.GONE);
                    } else {
                        thumbnailRecycler.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The push button stays only for login state 2.
            if (LoginPrefs.getLoginState(getAppContext()) != 2) {
                pushButton.setVisibility(View.GONE);
            }

            // A daemon timer, so it does not keep the process alive; its task runs on the timer's
            // own thread, not the main thread.
            refreshTimer = new Timer(true);
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    reportProgress(-1);
                }
            }, 0, 1000 * 5);
            // Both popups are built with the application context rather than the activity.
            eraserTool = new BoardPropertyPopup(getActivity().getApplicationContext());
            penTool = new PenColorPopup(getActivity().getApplicationContext());

            ImageView penImg = view.findViewById(R.id.wb_img_pen);
            // The pen icon starts tinted with the stored pen color, and the popup receives it as
            // its indicator view.
            penImg.setColorFilter(PenColorPopup.getPenColor(getAppContext()));
            penTool.setIndicatorView(penImg);

            handButton = view.findViewById(R.id.btn_hand);
            // Hand mode lets the list take touches again, clears the adapter's pen state and makes
            // 0 the mode; it does nothing while a scroll is in progress.
            handButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scrollState == 0) {
                        pageRecycler.setAllowIntercept(true);
                        if (pageAdapter != null) {
                            pageAdapter.clearPen();
                        }
                        resetToolHighlight();
                        toolMode = 0;
                        handButton.setBackgroundResource(R.drawable.courseware_toolbar_move_pressed);
                    }
                }
            });

            penButton = view.findViewById(R.id.btn_pen);
            // A tap while already in pen mode opens the color popup. Otherwise, if pen use is
            // allowed, list interception is turned off so touches reach the pages, and the visible
            // pages get pen type 1.
            penButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scrollState == 0) {
                        if (toolMode == 1) {
                            penTool.showAt(v);
                        } else if (enterPenMode()) {
                            pageRecycler.setAllowIntercept(false);
                            if (pageAdapter != null) {
                                applyToolToVisiblePages(1);
                            }
                            toolMode = 1;
                            penButton.setBackgroundResource(R.drawable.whiteboard_btn_brushes_pressed);
                        }
                    }
                }
            });

            eraserButton = view.findViewById(R.id.btn_eraser);
            // Mirrors the pen button with mode 2 and the property popup shown left of the button.
            eraserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scrollState == 0) {
                        if (toolMode == 2) {
                            eraserTool.showLeftOf(v);
                        } else if (enterPenMode()) {
                            pageRecycler.setAllowIntercept(false);
                            if (pageAdapter != null) {
                                applyToolToVisiblePages(2);
                            }
                            toolMode = 2;
                            eraserButton.setBackgroundResource(R.drawable.whiteboard_btn_eraser_pressed);
                        }
                    }
                }
            });

            // checkPenAllowed runs first, so clearing is refused, with a toast, while recording or
            // pushing; the actual clear runs only after the user confirms.
            view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkPenAllowed()) {
                        return;
                    }
                    if (scrollState == 0 && toolMode >= 0) {
                        new FrameDialog.Builder(getActivity())
                                .setMessage(R.string.tag_clear_hint)
                                .setPositiveButton(R.string.dialog_choice_y, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        clearCurrentPage();
                                    }
                                })
                                .setNegativeButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .create().show();
                    }
                }
            });


            // Saves the page picked by onRefresh's half-screen rule; ignored while scrolling.
            view.findViewById(R.id.btn_screenshots).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scrollState == 0) {
                        ViewUtil.handleClick(v);
                        onRefresh();
                    }
                }
            });
        }
    }

    /**
     * Resets all three highlights only when pen use is allowed; the caller then highlights the
     * chosen tool.
     */
    private boolean enterPenMode() {
        if (checkPenAllowed()) {
            resetToolHighlight();
            return true;
        }
        return false;
    }

    /**
     * The room-state check comes first, so room state 7 shows the push toast even when toolMode is
     * -1; any other state allows pen use.
     */
    private boolean checkPenAllowed() {
        if (RoomStateHolder.Companion.getInstance().getState() == 7) {
            ToastUtil.showShortToastRes(getAppContext(), R.string.tag_no_pen_in_push);
        } else if (toolMode == -1) {
            ToastUtil.showShortToastRes(getAppContext(), R.string.tag_no_pen_in_record);
        } else if (toolMode == -2) {
            ToastUtil.showShortToastRes(getAppContext(), R.string.tag_no_pen_in_push);
        } else {
            return true;
        }
        return false;
    }

    private void resetToolHighlight() {
        handButton.setBackgroundResource(R.drawable.courseware_toolbar_move_defalut);
        penButton.setBackgroundResource(R.drawable.whiteboard_btn_brushes_default);
        eraserButton.setBackgroundResource(R.drawable.whiteboard_btn_eraser_default);

    }

    /**
     * Saves the current page only when idle; which page counts as current follows the rule
     * explained below.
     */
    @Override
    public void onRefresh() {
        if (scrollState == 0) {
            int position = ((LinearLayoutManager) pageRecycler.getLayoutManager()).m();
            // Picks the next page when the visible rest of the current one is under half of
            // (screen height − 70 dp). With 1200 px pages and offset 4000: 4000 % 1200 = 400,
            // leaving 800. A 1920 px screen minus 140 px (70 dp at density 2) gives 890, and 800 <
            // 890, so position + 1 is used.
            if (pageAdapter.getTotalHeight() - scrollOffset % pageAdapter.getTotalHeight() <
                    (DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.dp2px(getAppContext(), 70)) / 2) {
                position += 1;
            }
            ((PdfPageAdapter.PageViewHolder) pageRecycler.b(position)).saveScreen(position);
        }
    }

    /**
     * Uses the same half-screen rule as onRefresh but with no idle check, and returns the holder's
     * bitmap to the caller.
     */
    public Bitmap captureCurrentPage() {
        int position = ((LinearLayoutManager) pageRecycler.getLayoutManager()).m();
        if (pageAdapter.getTotalHeight() - scrollOffset % pageAdapter.getTotalHeight() <
                (DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.dp2px(getAppContext(), 70)) / 2) {
            position += 1;
        }
        return ((PdfPageAdapter.PageViewHolder) pageRecycler.b(position)).captureScreen(position);
    }

    /**
     * Clears the chosen page locally, then sends null data, which sendPenAction turns into its
     * page-only message.
     */
    public void clearCurrentPage() {
        int position = ((LinearLayoutManager) pageRecycler.getLayoutManager()).m();
        if (pageAdapter.getTotalHeight() - scrollOffset % pageAdapter.getTotalHeight() <
                (DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.dp2px(getAppContext(), 70)) / 2) {
            position += 1;
        }
        ((PdfPageAdapter.PageViewHolder) pageRecycler.b(position)).clearStrokes();
        sendPenAction(position, null, 0);
    }

    /**
     * Applies the tool to each holder in the inclusive range; callers pass 1 for pen and 2 for
     * eraser.
     */
    public void applyToolToVisiblePages(int type) {
        int start = ((LinearLayoutManager) pageRecycler.getLayoutManager()).m();
        int end = ((LinearLayoutManager) pageRecycler.getLayoutManager()).n();
        for (int i = start; i <= end; i++) {
            ((PdfPageAdapter.PageViewHolder) pageRecycler.b(i)).setPenType(i, type);
        }
    }

    /**
     * Changes only the field; highlights and list interception are left as they are.
     */
    public void setToolMode(int toolMode) {
        this.toolMode = toolMode;
    }

    /**
     * isPush is the negated event flag. When it is true, the mode resets to 0 only if it still
     * holds this caller's lock, so a recording lock is not cleared by a push ending. Otherwise the
     * hand click must run before the assignment, because the click itself sets toolMode to 0.
     */
    private void updatePushState(boolean isPush, int toolMode) {
        if (isPush) {
            if (this.toolMode == toolMode) {
                this.toolMode = 0;
            }
        } else {
            handButton.callOnClick();
            this.toolMode = toolMode;
            if (pageAdapter != null) {
                int start = ((LinearLayoutManager) pageRecycler.getLayoutManager()).m();
                int end = ((LinearLayoutManager) pageRecycler.getLayoutManager()).n();
                preloadPages(start, end);
                for (int i = start; i <= end; i++) {
                    ((PdfPageAdapter.PageViewHolder) pageRecycler.b(i)).hidePen();
                }
            }
        }
    }

    /**
     * 80 ms gives a jump or layout change time to settle before the visible pages are prepared.
     */
    private void refreshVisiblePagesSoon() {
        refreshVisiblePagesDelayed(80);
    }

    /**
     * Posted to the main looper; it does nothing if the activity has gone or is finishing, and
     * otherwise trims the cache to the range and sets up each page in it.
     */
    private void refreshVisiblePagesDelayed(int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                int start = ((LinearLayoutManager) pageRecycler.getLayoutManager()).m();
                int end = ((LinearLayoutManager) pageRecycler.getLayoutManager()).n();
                preloadPages(start, end);
                for (int i = start; i <= end; i++) {
                    ((PdfPageAdapter.PageViewHolder) pageRecycler.b(i)).setupPage(i);
                }
            }
        }, delay);
    }

    /**
     * Delegates to trimCache with the visible range; failures are printed and ignored.
     */
    private void preloadPages(int start, int end) {
        try {
            pageAdapter.trimCache(start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restores only after a one-second delay, when the room state is 0, a non-zero offset was
        // saved, the courseware id matches and the page height is non-zero (which also avoids
        // dividing by zero).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RoomStateHolder.Companion.getInstance().getState() != 0 || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (lastScrollOffset == 0) {
                    return;
                }
                if (coursewareId.equals(lastCoursewareId)) {
                    if (pageAdapter != null && pageAdapter.getTotalHeight() != 0) {
                        int position = lastScrollOffset / pageAdapter.getTotalHeight();
                        // Java's % keeps the sign of the dividend: 3700 with 1200 px pages gives
                        // position 3 and offset -(3700 % 1200) = -100.
                        int offset = -lastScrollOffset % pageAdapter.getTotalHeight();
                        ((LinearLayoutManager) pageRecycler.getLayoutManager()).b(position, offset);
                        scrollOffset = lastScrollOffset;
                        refreshVisiblePagesDelayed(200);
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved for onResume of this or a later instance of the fragment.
        lastCoursewareId = coursewareId;
        lastScrollOffset = scrollOffset;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The thumbnail strip is always hidden first. Index -1 means pageOffset is a fraction of the
     * page height, e.g. 2.5 × 1200 = target 3000; any other index jumps straight to that page.
     */
    @Override
    public void onScoreChanged(final int pageIndex, float pageOffset) {
        thumbnailRecycler.setVisibility(View.GONE);
        if (pageIndex == -1) {
            final int targetOffset = (int) (pageAdapter.getTotalHeight() * pageOffset);
            final int delta = targetOffset - scrollOffset;
            // A distance of more than four page heights is covered in one scrollBy instead of
            // being animated.
            if (Math.abs(delta) * 1F / pageAdapter.getTotalHeight() > 4F) {
                pageRecycler.scrollBy(0, delta);
                refreshVisiblePagesSoon();
                return;
            }
            final int step = DisplayUtil.dp2px(getAppContext(), 8);
            // The previous animation is cancelled so that two timers never drive the list at once.
            if (scrollTimer != null) {
                scrollTimer.cancel();
            }
            scrollTimer = new Timer(true);
            // Short distances move 8 dp per 10 ms tick; longer ones use |delta| / 100 per tick,
            // about 100 ticks. At density 2 the step is 16 px and the cut-off 1600 px, so a delta
            // of 3000 moves 30 px per tick.
            if (Math.abs(delta) < step * 100) {
                scrollTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The ticks read scrollOffset but never write it; only the listener's dy
                        // accumulation moves it. Within one step of the target, the exact
                        // remainder is sent and the timer stops.
                        if (Math.abs(targetOffset - scrollOffset) > step) {
                            int increment = scrollOffset > targetOffset ? -step : step;
                            dispatchScroll(increment);
                        } else {
                            dispatchScroll(targetOffset - scrollOffset);
                            scrollTimer.cancel();
                            refreshVisiblePagesSoon();
                        }
                    }
                }, 0, 10);
            } else {
                final int bigStep = Math.abs(delta) / 100;
                scrollTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (Math.abs(targetOffset - scrollOffset) > bigStep) {
                            int increment = scrollOffset > targetOffset ? -bigStep : bigStep;
                            dispatchScroll(increment);
                        } else {
                            dispatchScroll(targetOffset - scrollOffset);
                            scrollTimer.cancel();
                            refreshVisiblePagesSoon();
                        }
                    }
                }, 0, 10);
            }
        } else {
            // A jump to an explicit page cancels any animation and, after 100 ms, anchors the page
            // and sets scrollOffset to index × page height.
            if (scrollTimer != null) {
                scrollTimer.cancel();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager) pageRecycler.getLayoutManager()).b((int) pageIndex, 0);
                    scrollOffset = (int) pageIndex * pageAdapter.getTotalHeight();
                    refreshVisiblePagesSoon();
                }
            }, 100);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; timer ticks post here instead of touching views from their own thread.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Both codes first re-anchor the layout manager from scrollOffset, using the same
                // quotient and negative remainder as onResume; 102 then scrolls by arg1 and 103
                // only re-anchors. Errors, such as a zero page height, are printed.
                if (msg.what == 102) {
                    int position = scrollOffset / pageAdapter.getTotalHeight();
                    int offset = -scrollOffset % pageAdapter.getTotalHeight();
                    ((LinearLayoutManager) pageRecycler.getLayoutManager()).b(position, offset);
                    pageRecycler.scrollBy(0, msg.arg1);
                } else if (msg.what == 103) {
                    int position = scrollOffset / pageAdapter.getTotalHeight();
                    int offset = -scrollOffset % pageAdapter.getTotalHeight();
                    ((LinearLayoutManager) pageRecycler.getLayoutManager()).b(position, offset);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clamps each step to the list. A step reaching 0 or less scrolls back by exactly scrollOffset
     * (offset 50 with delta -80 becomes -50). Going past page height × page count scrolls to that
     * bound. Both clamps stop the animation.
     */
    private void dispatchScroll(int delta) {
        if (delta == 0) {
            scrollHandler.obtainMessage(103, delta, 0).sendToTarget();
        } else if (scrollOffset + delta <= 0) {
            scrollHandler.obtainMessage(102, -scrollOffset, 0).sendToTarget();
            scrollTimer.cancel();
        } else if (scrollOffset + delta > pageAdapter.getTotalHeight() * pageAdapter.getPageCount()) {
            scrollHandler.obtainMessage(102, pageAdapter.getTotalHeight() * pageAdapter.getPageCount() - scrollOffset, 0).sendToTarget();
            scrollTimer.cancel();
        } else {
            scrollHandler.obtainMessage(102, delta, 0).sendToTarget();
        }
    }

    /**
     * Debounce flag for onPageChanged2, cleared again 1200 ms after each accepted report.
     */
    boolean canReportProgress = true;

    /**
     * At most one report per 1200 ms; calls inside the window are dropped, not deferred, while the
     * five-second timer keeps reporting regardless.
     */
    public void onPageChanged2(int pageIndex) {
        if (canReportProgress && getActivity() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canReportProgress = true;
                }
            }, 1200);
            canReportProgress = false;
            reportProgress(pageIndex);
        }
    }

    /**
     * Reports the page index and scrollOffset / page height as a float, e.g. 3000 / 1200 = 2.5. It
     * goes to the push room when the push state is 1, otherwise to the synced window, and to
     * neither for users without the whiteboard.
     */
    public void reportProgress(int pageIndex) {
        if (getActivity() == null) {
            return;
        }
        if (isWhiteboardEnabled()) {
            if (getPushState() == 1) {
                RoomActionSender.sendCoursewarePage(getAppContext(), coursewareId, pageIndex, 1F * scrollOffset / pageAdapter.getTotalHeight());
            } else if (LoginPrefs.isSynWithWindows(getAppContext())) {
                RoomActionSender.sendAction57(getAppContext(), coursewareId, pageIndex, 1F * scrollOffset / pageAdapter.getTotalHeight());
            }
        }
    }

    protected boolean isWhiteboardEnabled() {
        // Decided once per instance from the online-user flag and cached; later changes to that
        // flag are not picked up.
        if (whiteboardEnabledFlag == 0) {
            if (LoginPrefs.isOnlineUser(getAppContext())) {
                whiteboardEnabledFlag = 1;
            } else {
                whiteboardEnabledFlag = 2;
            }
        }

        return whiteboardEnabledFlag == 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the refresh timer and EventBus were already handled in
        // onDestroyView.
        releaseResources();
    }

    /**
     * Cancels the animation, releases both adapters and closes the document; the adapters are
     * nulled so the pageAdapter null checks elsewhere skip them.
     */
    private void releaseResources() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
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

    /**
     * The room info carries the state and both ids joined by '*', e.g. course "c1" and courseware
     * "w9" give "c1*w9".
     */
    private void pushRoomState(final int state, final RoomCallback connectCallback) {
        PRoomInfo info = new PRoomInfo(getAppContext());
        info.setState(state);
        info.setCourse8wareId(courseId + "*" + coursewareId);
        RoomController.INSTANCE.startPush(getAppContext(), info, connectCallback);
    }

    /**
     * The dialog cannot be dismissed by cancelling. Retry pushes again with the same callback, so
     * a further error reopens it; No calls onStart, which the callers use to re-enable the push
     * button.
     */
    private void showPushErrorDialog(final int state, final RoomCallback connectCallback) {
        new BigFrameDialog.Builder(getActivity())
                .setTitle(R.string.error_on_push)
                .setMessage(R.string.hint_push_error)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_choice_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pushRoomState(state, connectCallback);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        connectCallback.onStart();
                    }
                })
                .create().show();
    }

    /**
     * 0 is never cached, so while the state is 0 the argument is read on every call; onPageChanged
     * keeps the argument in step.
     */
    public int getPushState() {
        if (pushState == 0) {
            pushState = getArguments().getInt("state", 0);
        }
        return pushState;
    }

    /**
     * Writing the argument as well keeps getPushState consistent and lets the state survive
     * recreation with the fragment's arguments; the button is then rebuilt for the new state.
     */
    @Override
    public void onPageChanged(int pageState) {
        this.pushState = pageState;
        getArguments().putInt("state", pageState);
        updatePushButton();
    }

    Button pushButton;

    /**
     * For whiteboard users the listener is rebuilt per state: 1 stops the push, 0 and 6 start one,
     * and any other state only shows a hint. Other users just get the in-push overlay, shown for
     * 1, hidden for 0, unchanged otherwise.
     */
    private void updatePushButton() {
        if (isWhiteboardEnabled()) {
            switch (getPushState()) {
                case 1:
                    backButton.setVisibility(View.GONE);
                    pushButton.setText(getResources().getString(R.string.btn_push_over));
                    pushButton.setEnabled(true);
                    pushButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stopping is refused while the room state holder reports active.
                            if (RoomStateHolder.Companion.getInstance().isActive()) {
                                ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                            } else {
                                // The button stays disabled until onStart re-enables it; on
                                // success onPageChanged(0) swaps in the start listener and the
                                // activity is told the push ended.
                                pushButton.setEnabled(false);
                                final int targetState = 0;
                                pushRoomState(targetState, new RoomCallback() {

                                    @Override
                                    public void onStart() {
                                        pushButton.setEnabled(true);
                                    }

                                    @Override
                                    public void onError(@NotNull Exception e) {
                                        showPushErrorDialog(targetState, this);
                                    }

                                    @Override
                                    public void onSuccess(PRoomInfo object) {
                                        PdfPageFragment.this.onPageChanged(targetState);
                                        if (getActivity() instanceof GroupTchActivity) {
                                            ((GroupTchActivity) getActivity()).updateFragmentsState(false);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    break;
                case 6:
                case 0:
                    backButton.setVisibility(View.VISIBLE);
                    pushButton.setText(getResources().getString(R.string.btn_push));
                    pushButton.setEnabled(true);
                    pushButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starting is refused while a room is started in any state other than
                            // 1.
                            if (RoomStateHolder.Companion.getInstance().isStarted() && RoomStateHolder.Companion.getInstance().getState() != 1) {
                                ToastUtil.showShortToastRes(getAppContext(), R.string.hint_should_close_push);
                                return;
                            }
                            // First click downloads the file with a progress popup; on success the
                            // button is clicked again, and since pushRequestState is now 2 the
                            // push starts. A failed download resets it to 0 so the next click
                            // downloads again.
                            if (pushRequestState != 2) {
                                pushRequestState = 2;

                                progressDialog = new ProgressPopup(getAppContext()).setMessageRes(R.string.hint_in_down).setShowProgress(true).show(getActivity());

                                downloadTask = FileDownloader.download(getActivity(), getArguments().getString("url"), Objects.requireNonNull(new FileDownloader()).new DownloadListener() {
                                    @Override
                                    public void onStart() {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss3();
                                        }
                                        downloadTask = null;
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss3();
                                        }
                                        downloadTask = null;
                                        pushRequestState = 0;
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss3();
                                        }
                                        downloadTask = null;
                                        pushButton.callOnClick();
                                    }

                                    @Override
                                    public void onProgress(float progress) {
                                        if (progressDialog != null) {
                                            // Progress is scaled by 100, so 0.42 becomes 42.
                                            progressDialog.setProgress((int) (progress * 100));
                                        }
                                    }
                                });
                            } else {
                                // On success onPageChanged(1) hides back and swaps in the stop
                                // listener, and the activity is told a push is running.
                                pushButton.setEnabled(false);
                                final int targetState = 1;
                                pushRoomState(targetState, new RoomCallback() {

                                    @Override
                                    public void onStart() {
                                        pushButton.setEnabled(true);
                                    }

                                    @Override
                                    public void onError(@NotNull Exception e) {
                                        showPushErrorDialog(targetState, this);
                                    }

                                    @Override
                                    public void onSuccess(PRoomInfo info) {
                                        PdfPageFragment.this.onPageChanged(targetState);
                                        if (getActivity() instanceof GroupTchActivity) {
                                            ((GroupTchActivity) getActivity()).updateFragmentsState(true);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    break;
                // Text and enabled state are left as they are; the listener only shows the
                // close-push hint under the same condition as above.
                default:
                    pushButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (RoomStateHolder.Companion.getInstance().isStarted() && RoomStateHolder.Companion.getInstance().getState() != 1) {
                                ToastUtil.showShortToastRes(getAppContext(), R.string.hint_should_close_push);
                            }
                        }
                    });
                    break;
            }
        } else {
            switch (getPushState()) {
                case 1:
                    inPushView.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    inPushView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Resets to state 0 and shows back only when this fragment is not pushing, the login state is
     * 2, the caller reports no push, and the room state is 0.
     */
    public void resetPushStateIfIdle(boolean isPushing) {
        if (getPushState() != 1 && LoginPrefs.getLoginState(getAppContext()) == 2 && !isPushing && RoomStateHolder.Companion.getInstance().getState() == 0) {
            onPageChanged(0);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null data sends the page-only message, otherwise the stroke JSON is gzip-compressed. Push
     * state 1 uses sendStateChange or sendNetTime, a synced window uses sendAction60 or
     * sendAction59, and nothing is sent otherwise. If compression fails, nothing is sent at all.
     */
    private void sendPenAction(int pageIndex, ActionData data, int netTime) {
        if (isWhiteboardEnabled()) {
            if (getPushState() == 1) {
                if (data == null) {
                    RoomActionSender.sendStateChange(getAppContext(), pageIndex);
                } else {
                    String content = null;
                    try {
                        content = GzipCodec.compress(new Gson().toJson(data));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (content != null) {
                        RoomActionSender.sendNetTime(getAppContext(), pageIndex, content, netTime);
                    }
                }
            } else if (LoginPrefs.isSynWithWindows(getAppContext())) {
                if (data == null) {
                    RoomActionSender.sendAction60(getAppContext(), pageIndex);
                } else {
                    String content = null;
                    try {
                        content = GzipCodec.compress(new Gson().toJson(data));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (content != null) {
                        RoomActionSender.sendAction59(getAppContext(), pageIndex, content, netTime);
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the push button directly, without checking the login state used in
     * onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event) {
        if (event.isOpen) {
            pushButton.setVisibility(View.VISIBLE);
        } else {
            pushButton.setVisibility(View.GONE);
        }
    }

    public void onRoomInfoChanged(PRoomInfo info) {
        // Closes this fragment when the room enters state 1 while this fragment is not the one
        // pushing.
        if (info.getState() == 1 && getPushState() != 1) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Shared between the push click and the download listener, which dismisses it and clears
     * downloadTask on start, error and success; onDestroyView cancels any pending download.
     */
    ProgressPopup progressDialog;
    DownloadCall downloadTask;

}
