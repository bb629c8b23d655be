/*
 * Shows a courseware page in a WebView with a transparent drawing board laid over it, and ties the
 * board to the classroom room state kept through Redis. The arguments set by newInstance hold four
 * URLs; initWebView and onPageChanged pick one by user type, login state and page state.
 * sendBoardAction sends gzipped JSON board actions only in local mode while the state is 1, and
 * onPenAction draws incoming gzipped actions back onto the board. Record and push events arrive
 * through EventBus between onCreateView and onDestroyView and set pendingEvent, which
 * isBoardAllowed checks. onRecordEnd saves the web page as a JPEG, with the board painted on top
 * when it is visible.
 */
package com.fenvolio.pclass.answer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.tools.codec.GzipCodec;
import com.obvivan.tools.popup.BigDialog;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.util.WebViewConfig;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.page.superpage.CoursewareEventFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.old.redis.newbeans.PenActionEvent;
import com.fenvolio.pclass.old.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.old.redis.newbeans.RecordChangeEvent;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.view.TransparentBoardView;
import com.fenvolio.whiteboard.popup.EraserSizePopup;
import com.fenvolio.whiteboard.popup.PenBoxPopup2;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoursewareFragment3 extends CoursewareEventFragment {

    /**
     * onDestroyView removes webView from this parent before destroying it.
     */
    ViewGroup webContainer;

    WebView webView;

    /**
     * Whether this board is VISIBLE or GONE is the flag that pen events, hide, pause and recording
     * all check.
     */
    TransparentBoardView boardView;

    View bottomPanel;

    Button actionButton;

    // 0: 无占用；-1: 录屏中；-2: 推送中
    int pendingEvent = 0;

    /**
     * Guards onPenAction against re-entry: an event arriving while another is still being handled
     * is dropped, not queued.
     */
    boolean handlingPenAction = false;

    View titleBar, toggleButton, penButton, eraseButton;
    TextView titleView;
    /**
     * updateRoomState joins this with courseId as "courseId*coursewareId".
     */
    private String coursewareId;
    EraserSizePopup boardRecord;
    PenBoxPopup2 colorPicker;
    private String courseId;
    /**
     * Cached page state. A value of 0 counts as unread, so getState falls back to the "state"
     * argument, and a real state of 0 is read again from the arguments on each call.
     */
    private int state;

    @Override
    public void onPageChanged(int newPage) {
        // The argument is updated first so that getState's fallback sees the new page.
        getArguments().putInt("state", newPage);
        // When the user type is not valid, the page reloads only if the state really changes:
        // state 1 loads localSlaveUrl and any other state loads officeWebUrl. For valid user
        // types, only the state and the action button are updated.
        if (!LoginPrefs.isValidUserType(getAppContext())) {
            if (state != newPage) {
                state = newPage;
                if (getState() == 1) {
                    webView.loadUrl(getArguments().getString("localSlaveUrl"));
                } else {
                    webView.loadUrl(getArguments().getString("officeWebUrl"));
                }
            }
        } else {
            state = newPage;
            updateActionButton();
        }
    }

    @Override
    public void onPenAction(PenActionEvent event) {
        // The flag is cleared in finally, so the early returns inside the try still release it.
        if (handlingPenAction) {
            return;
        }
        handlingPenAction = true;
        try {
            if (boardView.getVisibility() == View.GONE) {
                // A type-2 event is a reset, so it is ignored while the board is hidden. Any other
                // type first makes the board visible.
                if (event.getType() == 2) {
                    return;
                }
                boardView.setVisibility(View.VISIBLE);
            }
            if (event.getType() == 1) {
                // A type-1 event carries gzipped JSON for an ActionData. If decompression fails,
                // action stays null and nothing is drawn. drawAction takes the height before the
                // width.
                ActionData action = null;
                try {
                    action = new Gson().fromJson(GzipCodec.decompress(event.getGzip()), ActionData.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (action != null) {
                    boardView.drawAction(action, event.getHeight(), event.getWidth());
                }
            } else if (event.getType() == 2) {
                boardView.resetBitmap();
            }
        } catch (Exception e) {
            // Any other exception, for example from drawing, is printed and swallowed.
            e.printStackTrace();
        } finally {
            handlingPenAction = false;
        }
    }

    public void resetIfIdle(boolean isStop) {
        // Goes back to page 0 and shows the bottom panel only if the state is not 1, the login
        // state is 2, isStop is false and the room state is 0. For valid user types,
        // onPageChanged(0) also runs updateActionButton, whose case 0 shows the same panel.
        if (getState() != 1 && LoginPrefs.getLoginState(getAppContext()) == 2
                && !isStop && RoomStateHolder.getInstance().getState() == 0) {
            onPageChanged(0);
            bottomPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes a JPEG at quality 90 and creates missing parent folders. Write errors are logged, the
     * bitmap is still recycled afterwards when requested, and the error is then thrown unchecked.
     */
    private void saveBitmap(Bitmap bitmap, String filePath, boolean recycling) {
        IOException error = null;
        try {
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.e("FileUtil", "Failed: " + e.getMessage());
            error = e;
        } catch (IOException e) {
            Log.e("FileUtil", "Failed: " + e.getMessage());
            error = e;
        }
        if(recycling && bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        if (error != null) {
            throw new IllegalStateException(error);
        }
    }

    @Override
    public void onRecordEnd() {
        try{
            // The file name is a fixed album subfolder plus "screen_", the current time in
            // milliseconds and ".jpg".
            String imagePath = StoragePaths.getSubPath(getAppContext(), "爱学派相册")
                    + "screen_"
                    + System.currentTimeMillis()
                    + ".jpg";
            // Needs the drawing cache enabled in initWebView. The board image is painted into a
            // copy of this cache bitmap.
            Bitmap bitmap = webView.getDrawingCache();
            if (boardView.getVisibility() == View.VISIBLE) {
                // The cache bitmap belongs to the WebView, so the board is painted onto a mutable
                // copy. Only that copy is recycled (true); the cache itself is saved without
                // recycling (false).
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap boardBitmap = boardView.getScreen();
                // The board image is drawn unscaled at 0,0, so it lines up only when the board and
                // the web view share origin and size.
                new Canvas(bitmap).drawBitmap(boardBitmap, 0, 0, null);
                saveBitmap(bitmap, imagePath, true);
            } else {
                saveBitmap(bitmap, imagePath, false);
            }
            Uri uri;
            uri = Uri.fromFile(new File(imagePath));
            getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));//通知系统图库
            Toast.makeText(getAppContext(),
                    getResources().getString(R.string.recorder_end_msg) + "爱学派相册", Toast.LENGTH_SHORT)
                    .show();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void hideBoard() {
        // Clears the board and sends a null action for page 0, which sendBoardAction turns into a
        // room reset in local mode while the state is 1. The board's visibility is not changed
        // here.
        if (boardView.getVisibility() == View.VISIBLE) {
            boardView.resetBitmap();
            sendBoardAction(0, null, 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so each view lifetime
        // subscribes exactly once.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_courseware3, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        try {
            // Failures while tearing down the WebView are only logged, so super.onDestroyView has
            // already run either way.
            webContainer.removeView(webView);
            webView.destroy();
        } catch (Exception e) {
            Logger.logError(CoursewareFragment3.class+"- "+e.toString());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Runs the toggle button's listener as if tapped, the same path a user tap takes,
            // whenever the board is visible when the fragment is hidden.
            if (boardView.getVisibility() == View.VISIBLE) {
                toggleButton.callOnClick();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same as on hide: a visible board goes through the toggle button's listener when the
        // fragment pauses.
        if (boardView.getVisibility() == View.VISIBLE) {
            toggleButton.callOnClick();
        }
    }

    final void updateRoomState(final int target, final RoomCallback callback) {
        // Builds a new PRoomInfo with the target state and the id "courseId*coursewareId", for
        // example "c1*w9", and sends it with the given callback.
        PRoomInfo roomInfo = new PRoomInfo(getAppContext());
        roomInfo.setState(target);
        roomInfo.setCoursewareId(courseId + "*" + coursewareId);
        RedisRoomSender.INSTANCE.dealRoomRedis(getAppContext(), roomInfo, callback);
    }

    private void updatePendingEvent(boolean isCome, int event) {
        // isCome is true when the event has ended, because callers pass !isPush or !isRun. The
        // slot is cleared only if it still holds this event. For example: recording starts (-1),
        // then a push starts (-2), then recording ends: the slot keeps -2 until the push ends.
        if (isCome) {
            if (pendingEvent == event) {
                pendingEvent = 0;
            }
        } else {
            // When an event starts, the board is toggled through its button before the slot is
            // taken.
            toggleButton.callOnClick();
            pendingEvent = event;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PushChangeEvent event) {
        updatePendingEvent(!event.isPush, -2);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(RecordChangeEvent event) {
        updatePendingEvent(!event.isRun, -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event) {
        // When the class opens, the action button is shown. If the course is missing from the
        // local CourseDao, the fragment removes itself, allowing the commit even after state was
        // saved.
        if (event.isOpen) {
            actionButton.setVisibility(View.VISIBLE);
            if(new CourseDao(getAppContext()).getById(courseId)==null){
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    protected boolean isLocalMode() {
        // The mode is computed once and cached. Other methods here call isValidUserType directly,
        // so they see later changes that this cached value does not.
        if (modeCache == 0) {
            if (LoginPrefs.isValidUserType(getAppContext())) {
                modeCache = 1;
            } else {
                modeCache = 2;
            }
        }
        return modeCache == 1;
    }

    // 0: 未计算；1: 本地模式；2: 非本地模式
    private int modeCache;

    @Override
    public void onViewCreated(View pageView, Bundle savedInstanceState) {
        super.onViewCreated(pageView, savedInstanceState);
        // The ids are read first because updateRoomState and the CourseDao lookup depend on them.
        coursewareId = getArguments().getString("coursewareId");
        courseId = getArguments().getString("courseId");
        webContainer = (ViewGroup) pageView.findViewById(R.id.courseware_page3_webview_container);
        webView = (WebView) pageView.findViewById(R.id.courseware_page3_webview);
        boardView = (TransparentBoardView) pageView.findViewById(R.id.courseware_page3_board);
        bottomPanel = pageView.findViewById(R.id.courseware_page3_bottom_panel);
        bottomPanel.setOnClickListener(new RemoveFragmentClickListener2(this));
        actionButton = (Button) pageView.findViewById(R.id.courseware_page3_action);
        // Only valid user types get the action button configured here; for others it keeps the
        // layout's defaults.
        if (LoginPrefs.isValidUserType(getAppContext())) {
            updateActionButton();
        }
        titleBar = pageView.findViewById(R.id.courseware_page3_title_bar);
        titleView = (TextView) pageView.findViewById(R.id.courseware_page3_title_view);
        String title = getArguments().getString("title");
        // A null title hides the whole title bar.
        if (title == null) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        // In local mode the pen tool row is shown and board strokes go to ActionDataCallback.
        // Otherwise the recorder bottom panel is hidden and touches on the board go to
        // ConsumeTouchListener.
        if (isLocalMode()) {
            pageView.findViewById(R.id.courseware_page3_pen_ll).setVisibility(View.VISIBLE);
            boardView.setOnPenActionListener(new ActionDataCallback(this));
        } else {
            boardView.setOnTouchListener(new ConsumeTouchListener(this));
            pageView.findViewById(R.id.courseware_page3_recorder_bottom_panel).setVisibility(View.GONE);
        }
        // The action button is hidden unless the login state is 2; a PclassOpenEvent can show it
        // again later.
        if (LoginPrefs.getLoginState(getAppContext()) != 2) {
            actionButton.setVisibility(View.GONE);
        }
        boardRecord = new EraserSizePopup(getActivity().getApplicationContext());
        colorPicker = new PenBoxPopup2(getActivity().getApplicationContext());
        ImageView penColorView = (ImageView) pageView.findViewById(R.id.courseware_page3_pen_color_preview);
        // The preview is tinted with the saved pen color and handed to the picker.
        penColorView.setColorFilter(PenBoxPopup2.getPenColor(getAppContext()));
        colorPicker.setColorPreview(penColorView);
        toggleButton = pageView.findViewById(R.id.courseware_page3_open_close);
        toggleButton.setOnClickListener(new ClearClickListener(this));
        penButton = pageView.findViewById(R.id.courseware_page3_pen);
        penButton.setOnClickListener(new PenModeClickListener(this));
        eraseButton = pageView.findViewById(R.id.courseware_page3_eraser);
        eraseButton.setOnClickListener(new ToolModeClickListener(this));
        pageView.findViewById(R.id.courseware_page3_close_popup_page).setOnClickListener(
                new ShowDialogClickListener(this));
        pageView.findViewById(R.id.courseware_page3_refresh_page).setOnClickListener(
                new RetryClickListener5(this));
        // initWebView comes last because it needs the views and arguments set above.
        initWebView();
    }

    public static CoursewareFragment3 newInstance(CoursewareBean bean, String title, int state) {
        CoursewareFragment3 fragment = new CoursewareFragment3();
        Bundle args = new Bundle();
        // All four URLs are stored; initWebView and onPageChanged choose among them.
        args.putString("slaveUrl", bean.getSlaveUrl());
        args.putString("localSlaveUrl", bean.getLocalSlaveUrl());
        args.putString("officeWebUrl", bean.getOfficeWebUrl());
        args.putString("localMasterUrl", bean.getLocalMasterUrl());
        args.putString("title", title);
        args.putInt("state", state);
        args.putString("coursewareId", bean.getCoursewareId());
        args.putString("courseId", bean.getCourseBean().getCourseId());
        fragment.setArguments(args);
        return fragment;
    }

    void showConfirmDialog(final int target, final RoomCallback callback) {
        BigDialog.BigDialogBuilder dialogBuilder = new BigDialog.BigDialogBuilder(getActivity());
        dialogBuilder.setMessage(R.string.dialog_ensure_update_room_state);
        dialogBuilder.setHint(R.string.tip_ensure_room_state_change);
        dialogBuilder.setCancelable(false);
        // The confirm text sits on the negative button, which runs RetryDialogListener with the
        // target and callback. The cancel text sits on the positive button. The dialog cannot be
        // dismissed without choosing one.
        dialogBuilder.setNegativeButton(R.string.dialog_ensure, new RetryDialogListener(this, target, callback));
        dialogBuilder.setPositiveButton(R.string.dialog_cancel, new CancelDialogListener3(this, callback));
        dialogBuilder.create().show();
    }

    public int getState() {
        // Example: with state 0 and argument 1, this returns 1 and caches it.
        if (state == 0) {
            state = getArguments().getInt("state", 0);
        }
        return state;
    }

    final void resetToolButtons() {
        toggleButton.setBackgroundResource(R.drawable.courseware_toolbar_move_defalut);
        penButton.setBackgroundResource(R.drawable.whiteboard_btn_brushes_default);
        eraseButton.setBackgroundResource(R.drawable.whiteboard_btn_eraser_default);
    }

    final boolean prepareBoard() {
        // Resets the three tool buttons only when the board is allowed, and returns whether it is,
        // so callers can decide whether to open a tool.
        if (isBoardAllowed()) {
            resetToolButtons();
            return true;
        }
        return false;
    }

    private void initWebView() {
        WebViewConfig.init(webView.getSettings());
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new CoursewareWebViewClient(this));
        webView.setWebChromeClient(new AutoConfirmChromeClient(this));
        // The board surface is placed on top and made translucent so the web page shows through
        // the parts that are not painted.
        boardView.setZOrderOnTop(true);
        boardView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Invalid user type: localSlaveUrl for state 1, otherwise officeWebUrl. Valid user type
        // with login state not 2: slaveUrl. Valid user type with login state 2: localMasterUrl.
        if (!LoginPrefs.isValidUserType(getAppContext())) {
            if (getState() == 1) {
                webView.loadUrl(getArguments().getString("localSlaveUrl"));
            } else {
                webView.loadUrl(getArguments().getString("officeWebUrl"));
            }
        } else if (LoginPrefs.getLoginState(getAppContext()) != 2) {
            webView.loadUrl(getArguments().getString("slaveUrl"));
        } else {
            webView.loadUrl(getArguments().getString("localMasterUrl"));
        }
    }

    // 房间状态为 7 或正在录屏/推送时不能使用画板
    final boolean isBoardAllowed() {
        // Room state 7 reuses the push message. The room is checked before pendingEvent, so only
        // the first blocking reason is shown as a toast.
        if (RoomStateHolder.getInstance().getState() == 7) {
            ToastUtil.showShort(getAppContext(), R.string.board_locked_by_push);
            return false;
        }
        int event = pendingEvent;
        if (event == -1) {
            ToastUtil.showShort(getAppContext(), R.string.board_locked_by_recording);
            return false;
        }
        if (event == -2) {
            ToastUtil.showShort(getAppContext(), R.string.board_locked_by_push);
            return false;
        }
        return true;
    }

    private void updateActionButton() {
        // States 0 and 6 show the panel with start text and PageClickListener. State 1 hides the
        // panel with stop text and StartClickListener. Any other state only swaps the listener to
        // PaymentPromptClickListener, keeping the earlier text, enabled flag and panel visibility.
        switch (getState()) {
            case 0:
            case 6:
                bottomPanel.setVisibility(View.VISIBLE);
                actionButton.setText(getResources().getString(R.string.big_dialog_ppt_start));
                actionButton.setEnabled(true);
                actionButton.setOnClickListener(new PageClickListener(this));
                break;
            case 1:
                bottomPanel.setVisibility(View.GONE);
                actionButton.setText(getResources().getString(R.string.big_dialog_ppt_stop));
                actionButton.setEnabled(true);
                actionButton.setOnClickListener(new StartClickListener(this));
                break;
            default:
                actionButton.setOnClickListener(new PaymentPromptClickListener(this));
                break;
        }
    }

    final void sendBoardAction(int index, ActionData action, int overallCount, int offset) {
        // Nothing is sent unless in local mode with state 1. A null action resets the room for
        // this index; otherwise the action is gzipped as JSON and uploaded with its count and
        // offset.
        if (isLocalMode() && getState() == 1) {
            if (action == null) {
                RedisTasks.startRoomReset(getAppContext(), index);
            } else {
                String gzipStr = null;
                try {
                    gzipStr = GzipCodec.compress(new Gson().toJson(action));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If compression fails, the action is dropped without sending.
                if (gzipStr != null) {
                    RedisTasks.startQuestionUpload(getAppContext(), index, gzipStr, overallCount, offset);
                }
            }
        }
    }

}
