/*
 * Hosts a whiteboard child fragment and drives its tools, pen, submit button and panels from the
 * login role, the launch arguments and the room state. onViewCreated binds the views, reuses or
 * creates the child (looked up by its class-string tag) and sets the first panel and button state.
 * Later changes arrive through onRoomStateChanged, onRoomStateUpdated and the EventBus
 * subscribers. Submitting or marking saves the board to an image, compresses it and uploads it
 * through requestMark. Progress is kept in SpUtil keys ("last_path", "lastMarkedTag", "WbPushId",
 * "isWbSubmit") so that a rebuilt fragment can restore its state.
 */
package com.fenvolio.pclass.answer;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obvivan.tools.util.BitmapUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.http.okHttp.request.HttpCall;
import com.obvivan.tools.popup.BigDialog.BigDialogBuilder;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.PageSelectAdapter;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.api.request.DownloadHelper;
import com.fenvolio.pclass.popup.AnswerPreviewPopup;
import com.fenvolio.pclass.popup.HtmlPopup;
import com.obvivan.tools.util.FileUtil2;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.session.ActionLogger;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.page.activities.BroadActivity;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.TestMarkActivity;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.old.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import static com.fenvolio.pclass.old.redis.RoomStateHolder.PclassState;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.board.WhiteBoardFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.SizeBucket;

/**
 * 互动白板
 */
public class WhiteboardPageFragment extends BaseFragment {
    boolean ready;
    /**
     * Reflects whichever ran last of onResume (true), onPause (false), onHiddenChanged and
     * setUserVisibleHint.
     */
    boolean visibleToUser;
    boolean firstLoad = true;


    PageSelectAdapter thumbAdapter;
    WhiteBoardFragment whiteboardFragment;
    RecyclerView thumbList;
    View hintPanel;
    View noticeView;
    View toolbar;
    View cornerPanelL;
    View cornerPanelK;
    View cornerPanelM;
    View cornerPanelN;
    View cornerPanelO;
    View openPclassBar;
    Button prevButton;
    Button nextButton;
    Button replayButton;
    Button exitButton;
    View htmlButton;
    ImageView loadingImage;

    View loadingView;
    AnimationDrawable loadingAnim;

    Button submitButton;
    Button reviewButton;
    View endPanel;
    View progressPanel;
    /**
     * When true, onSubmitClick logs action 8 instead of 9 for a mark, or 10 instead of 11 for a
     * submit in room state 4. Each path that reads it resets it to false.
     */
    boolean submitPending = false;
    /**
     * Guards the review-button setup in onRoomStateChanged, so it runs at most once per instance:
     * on the first marked state 3 or 5 update.
     */
    boolean markHandled = false;
    View waitPanel;
    View waitingPanel;
    ImageView backImage;
    /**
     * Set only when restoreLastPath actually loads the saved image. Later calls then return early
     * instead of clearing the page again.
     */
    boolean pathRestored = false;
    Button optionButton0;
    Button optionButton1;
    Button optionButton2;
    Button optionButton3;
    Button optionButton4;
    Button optionButton5;
    /**
     * Tag of the current mark round, taken from InitInfo or from a room update whose tag matches
     * the user's marked bean. onSubmitClick saves it as "lastMarkedTag" so that a later round with
     * the same tag is seen as already done.
     */
    String markTag;

    /**
     * Starts from the "pushId" argument in the non-valid-user branch of onViewCreated, and every
     * onRoomStateChanged call overwrites it.
     */
    String pushId;
    HtmlPopup overlay;

    /**
     * Passed to RoomRedisFacade.loadRoomState to receive the loaded room state.
     */
    Handler handler = new UserInfoHandler(this);
    AnswerPreviewPopup answerView;
    /**
     * Handle of the mark download started by startMarkDownload. It is cancelled in onDestroy and
     * when a state 3 or 5 update closes the mark round.
     */
    HttpCall httpTask;

    // index of the first disabled option button, or -1 when all are enabled
    final int findDisabledOption() {
        // Buttons are checked in order 0 to 5, so the lowest index wins; with buttons 2 and 4
        // disabled the result is 2.
        if (!this.optionButton0.isEnabled()) return 0;
        if (!this.optionButton1.isEnabled()) return 1;
        if (!this.optionButton2.isEnabled()) return 2;
        if (!this.optionButton3.isEnabled()) return 3;
        if (!this.optionButton4.isEnabled()) return 4;
        return !this.optionButton5.isEnabled() ? 5 : -1;
    }

    /**
     * Shows the loading panel at once and queues a RefreshRunnable after 500 ms on a new Handler
     * bound to the calling thread's looper.
     */
    final void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new RefreshRunnable(this), 500L);
    }

    // restore last drawn path from storage ("pushId@path")
    final void restoreLastPath() {
        // The early exit stops an already restored image from being cleared and loaded a second
        // time.
        if (pathRestored) return;
        // requestMark(false) writes this value as pushId + "@" + path.
        String lastUrl = SpUtil.getString2(getAppContext(), "last_path", null);
        if (lastUrl == null) return;
        String[] parts = lastUrl.split("@");
        // A value with more than one "@" gives more than two parts and is ignored. So is "id@",
        // because split drops the trailing empty string and leaves one part.
        if (parts.length != 2) return;
        String cachedStudentId = parts[0];
        String imagePath = parts[1];
        // Compares with the "pushId" argument, not the pushId field that room updates overwrite.
        // If the argument is missing, equals returns false and nothing is restored.
        if (!cachedStudentId.equals(getArguments().getString("pushId"))) return;
        pathRestored = true;
        // The page is cleared first, so the saved image replaces the current strokes instead of
        // stacking on them.
        whiteboardFragment.clearPage();
        whiteboardFragment.setDrawImagePath(imagePath);
    }

    // show/hide whiteboard tools based on role
    final void updateOpenBar() {
        int loginState = LoginPrefs.getLoginState(getAppContext());
        // Only login state 2 shows the open bar and any other value hides it; the whiteboard tools
        // are then always made visible.
        if (loginState != 2) {
            openPclassBar.setVisibility(View.GONE);
        } else {
            openPclassBar.setVisibility(View.VISIBLE);
        }
        setWhiteboardVisible(true);
    }

    // start animated loading icon
    final void startLoadingAnim() {
        // The loading image's background must be an AnimationDrawable or the cast throws
        // ClassCastException. It is kept in loadingAnim so that stopLoadingAnim can stop it.
        loadingAnim = (AnimationDrawable) loadingImage.getBackground();
        loadingAnim.start();
    }

    final void stopLoadingAnim() {
        // The null check covers calls made before startLoadingAnim has ever run.
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
    }

    /**
     * Repeats the upload with a freshly named JPG instead of the markUrl file name. That path also
     * records "last_path".
     */
    final void retryMark() {
        requestMark(false);
    }

    /**
     * Delivered on the main thread, so the bar can be changed directly. Registration runs from
     * onCreate until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void eventSubscribe(PclassOpenEvent pclassOpenEvent){
        if (pclassOpenEvent.isOpen){
            openPclassBar.setVisibility(View.VISIBLE);
        }else {
            openPclassBar.setVisibility(View.GONE);
        }
    }

    public WhiteBoardFragment getWhiteboardFragment() {
        // Looks the child up by the same tag that onViewCreated uses when adding it (the class's
        // toString()), so a recreated page reuses the existing child instead of adding a second
        // one.
        if (null == whiteboardFragment) {
            this.whiteboardFragment = (WhiteBoardFragment) getFragmentManager().findFragmentByTag(WhiteBoardFragment.class.toString());
        }
        return whiteboardFragment;
    }

    public void clearWhiteboard() {
        // Only releases the child's tools and does not erase the drawing. It throws if the child
        // has not been obtained yet.
        whiteboardFragment.releaseTools();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    protected void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void removeReviewFragment() {
        // The lookup and removal use the activity's FragmentManager. commitAllowingStateLoss lets
        // this run after the activity state is saved without throwing.
        FragmentManager fm = getActivity().getFragmentManager();
        WbAnswerFragment fragment = findReviewFragment();
        if (null != fragment) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Picks a branch from the button text and the "state" argument. Text equal to has_submit2 only
     * logs an action. States 5 and 3 confirm a mark. Any other state records a plain submit. Each
     * branch computes a style from isTest and the room state and logs it with an action code.
     */
    public void onSubmitClick() {
        if (null != getActivity()) {
            if (!getActivity().isFinishing()) {
                // style stays 0 when the room state is outside 2 to 5 and isTest is false; tests
                // always use style 4.
                int style = 0;
                if (submitButton.getText().toString().equals(this.getResources().getString(R.string.has_submit2))) {
                    SpUtil.putString(getAppContext(), "WbPushId", pushId);
                    if (!getArguments().getBoolean("isTest")) {
                        // Room states 2 and 3 map to style 5, and states 4 and 5 map to style 3.
                        // For example, room state 4 with isTest false logs style 3.
                        switch (PclassState.getInstance().getState()) {
                            case 2:
                            case 3:
                                style = 5;
                                break;
                            case 4:
                            case 5:
                                style = 3;
                                break;
                            default:
                                break;
                        }
                    } else {
                        style = 4;
                    }
                    // Action 9 is logged when the review button is shown or the room is marked;
                    // otherwise action 11 is logged.
                    if (reviewButton.getVisibility() == View.VISIBLE || PclassState.getInstance().isRoomMarked()) {
                        ActionLogger.INSTANCE.logActionAsync(getAppContext(), pushId, style, 9);
                    } else {
                        ActionLogger.INSTANCE.logActionAsync(getAppContext(), pushId, style, 11);
                    }
                } else {
                    if (getArguments().getInt("state") == 5 || getArguments().getInt("state") == 3) {
                        if (!getArguments().getBoolean("isTest")) {
                            switch (PclassState.getInstance().getState()) {
                                case 2:
                                case 3:
                                    style = 5;
                                    break;
                                case 4:
                                case 5:
                                    style = 3;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            style = 4;
                        }
                        if (submitPending) {
                            submitPending = false;
                            ActionLogger.INSTANCE.logActionAsync(getAppContext(), pushId, style, 8);
                        } else {
                            ActionLogger.INSTANCE.logActionAsync(getAppContext(), pushId, style, 9);
                        }
                        ToastUtil.showShort(getAppContext(), R.string.wb_mark_ok);
                        // Storing markTag under "lastMarkedTag" makes onViewCreated and
                        // onRoomStateChanged treat this round as done and keep the button
                        // disabled. Turning the pen off freezes the answer.
                        SpUtil.putString(getAppContext(), "lastMarkedTag", markTag);
                        this.whiteboardFragment.setPenEnabled(false);
                        // In state 3 the host activity is closed; in state 5 the last uploaded
                        // drawing is reloaded instead.
                        if (getArguments().getInt("state") == 3) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        } else {
                            restoreLastPath();
                        }
                    } else {
                        // "isWbSubmit" together with "WbPushId" lets onViewCreated replay this
                        // method when the page is rebuilt for the same push in state 4.
                        SpUtil.putBoolean(getAppContext(), "isWbSubmit", true);
                        ToastUtil.showShort(getAppContext(), R.string.wb_submit_ok);
                        SpUtil.putString(getAppContext(), "WbPushId", pushId);
                        if (!getArguments().getBoolean("isTest")) {
                            // The switch below overwrites this value in every arm, so a room state
                            // outside 2 to 5 ends as style 0.
                            style = 5;
                            switch (PclassState.getInstance().getState()) {
                                case 2:
                                case 3:
                                    style = 5;
                                    break;
                                case 4:
                                case 5:
                                    style = 3;
                                    break;
                                default:
                                    style = 0;
                                    break;
                            }
                        } else {
                            style = 4;
                        }
                        // Plain submits are logged only while the room state is 4.
                        if (PclassState.getInstance().getState() == 4) {
                            if (submitPending) {
                                submitPending = false;
                                ActionLogger.INSTANCE.logActionAsync(getAppContext(), pushId, style, 10);
                            } else {
                                ActionLogger.INSTANCE.logActionAsync(getAppContext(), pushId, style, 11);
                            }
                        }
                    }
                    // The mark and submit branches both end with the button disabled and showing
                    // has_submit. The has_submit2 branch leaves the button unchanged.
                    submitButton.setEnabled(false);
                    submitButton.setText(this.getResources().getString(R.string.has_submit));
                }
            }
        }
    }

    public void showNotice() {
        if (null != noticeView) {
            noticeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the whiteboard child explicitly and are dropped if the child
        // does not exist yet.
        if (null != whiteboardFragment) {
            whiteboardFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps events arriving while the page is
        // paused or hidden.
        registerBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wb, container, false);
    }

    @Override
    public void onDestroy() {
        // Tears down in this order: cancel the download, leave the bus, then remove the review
        // fragment and the whiteboard child. Each removal's exception is caught and printed so the
        // next step still runs. getActivity() is dereferenced, so the activity must still be
        // attached.
        super.onDestroy();
        if (null != httpTask) {
            httpTask.cancel();
        }
        unregisterBus();
        FragmentManager fm = getActivity().getFragmentManager();
        WbAnswerFragment fragment = findReviewFragment();
        if (null != fragment) {
            try {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != whiteboardFragment) {
            try {
                fm.beginTransaction().remove(whiteboardFragment).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (null != whiteboardFragment) {
            // The child is told to initialise its view only when the page becomes shown.
            whiteboardFragment.onInitView(!hidden);
        }
        this.visibleToUser = !hidden;
    }

    @Override
    public void onPause() {
        super.onPause();
        // whiteboardFragment must be non-null here; onViewCreated sets it before the first pause
        // can happen.
        whiteboardFragment.releaseTools();
        visibleToUser = false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != whiteboardFragment) {
            whiteboardFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visibleToUser = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds the views, then branches on LoginPrefs.isValidUserType. Valid users get the
        // toolbar and open bar; other users get hidden tools and a submit button set up from
        // "state". The child must be obtained before updateOpenBar or setWhiteboardVisible runs,
        // because both dereference it.
        super.onViewCreated(view, savedInstanceState);

        this.htmlButton = view.findViewById(R.id.wb_html_button);
        this.openPclassBar = view.findViewById(R.id.wb_open_bar);
        this.hintPanel = view.findViewById(R.id.wb_html_container);
        this.thumbList = (RecyclerView) view.findViewById(R.id.wb_list_pages);
        this.endPanel = view.findViewById(R.id.wb_end_panel);
        this.replayButton = (Button) view.findViewById(R.id.wb_again_btn);
        this.exitButton = (Button) view.findViewById(R.id.wb_exit_btn);
        this.waitPanel = view.findViewById(R.id.wb_wait_panel);
        this.loadingView = view.findViewById(R.id.wb_loading_panel);
        this.noticeView = view.findViewById(R.id.wb_anon2);
        this.loadingImage = (ImageView) view.findViewById(R.id.loading_btn);
        this.reviewButton = (Button) view.findViewById(R.id.wb_button);
        this.submitButton = (Button) view.findViewById(R.id.wb_submit_button);

        this.toolbar = view.findViewById(R.id.tool_group);
        this.prevButton = (Button) view.findViewById(R.id.tool_prev_btn);
        this.nextButton = (Button) view.findViewById(R.id.tool_next_btn);

        this.cornerPanelL = view.findViewById(R.id.wb_hide_panel_l);
        this.cornerPanelK = view.findViewById(R.id.wb_show_panel);
        this.cornerPanelM = view.findViewById(R.id.wb_hide_panel_m);
        this.cornerPanelN = view.findViewById(R.id.wb_hide_panel_n);
        this.cornerPanelO = view.findViewById(R.id.wb_hide_panel_o);

        this.loadingView.setOnClickListener(new ResetClickListener(this));
        this.progressPanel = view.findViewById(R.id.wb_progress_panel);
        this.waitingPanel = view.findViewById(R.id.wb_progress_panel2);
        this.backImage = (ImageView) view.findViewById(R.id.wb_back_btn);
        this.optionButton0 = (Button) view.findViewById(R.id.wb_option_tab_0);
        this.optionButton1 = (Button) view.findViewById(R.id.wb_option_tab_1);
        this.optionButton2 = (Button) view.findViewById(R.id.wb_option_tab_2);
        this.optionButton3 = (Button) view.findViewById(R.id.wb_option_tab_3);
        this.optionButton4 = (Button) view.findViewById(R.id.wb_option_tab_4);
        this.optionButton5 = (Button) view.findViewById(R.id.wb_option_tab_5);

        this.backImage.setOnClickListener(new ToggleVisibilityClickListener(this));

        // obtain whiteboard fragment
        whiteboardFragment = getWhiteboardFragment();
        // A new child is built from the "initInfo" argument only when no existing one is found by
        // tag.
        if (null == whiteboardFragment) {
            whiteboardFragment = WhiteBoardFragment.newInstance((InitInfo) getArguments().getSerializable("initInfo"));
            // The new child is marked finishing unless the host is a GroupTchActivity.
            if (getActivity() instanceof GroupTchActivity) {

            } else {
                whiteboardFragment.markFinishing();
            }
            whiteboardFragment.setActionCallback(new RecordFinishCallback(this));
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The add is scheduled asynchronously, but the field already holds the instance, so
            // the calls below can use it.
            ft.add(R.id.wb_container, whiteboardFragment, whiteboardFragment.getClass().toString()).commitAllowingStateLoss();
        }

        // register button listeners
        TabClickListener clickListener = new TabClickListener(this);
        // All six tabs share one listener, which receives the clicked view to tell them apart.
        optionButton0.setOnClickListener(clickListener);
        optionButton1.setOnClickListener(clickListener);
        optionButton2.setOnClickListener(clickListener);
        optionButton3.setOnClickListener(clickListener);
        optionButton4.setOnClickListener(clickListener);
       optionButton5.setOnClickListener(clickListener);

        openPclassBar.setOnClickListener(new StartPushClickListener(this));
        replayButton.setOnClickListener(new CreateRoomClickListener(this));
        exitButton.setOnClickListener(new RoomEnterClickListener(this));

        if (LoginPrefs.isValidUserType(getActivity())) {
            toolbar.setVisibility(View.VISIBLE);
            updateOpenBar();
            submitButton.setVisibility(View.GONE);
            // In room state 7 the end panel replaces the open bar, and LoadPushPathRunnable runs
            // after 500 ms.
            if (PclassState.getInstance().getState() == 7) {
                openPclassBar.setVisibility(View.GONE);
                endPanel.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new LoadPushPathRunnable(this), 500);
            }
            // Room states 4, 5 and 7 hide the tools that updateOpenBar has just shown.
            if (PclassState.getInstance().getState() == 4 || PclassState.getInstance().getState() == 5 || PclassState.getInstance().getState() == 7) {
                setWhiteboardVisible(false);
            }


        } else {
            setWhiteboardVisible(false);

            // Bundle.getInt returns 0 for a missing key, for example when the page was built with
            // the one-argument newInstance, so none of the state branches below match.
            int state = getArguments().getInt("state");
            pushId = getArguments().getString("pushId");
            openPclassBar.setVisibility(View.GONE);

            {
                // Default submit handler; the state 5 or 3 branch may replace it with
                // ShowAnswerDialogListener.
                submitButton.setOnClickListener(new ShowDialogListener(this));

            }

            // The submit button is set up from the state only in BroadActivity and
            // TestMarkActivity.
            if (getActivity() instanceof BroadActivity || getActivity() instanceof TestMarkActivity) {
                if (state == 4) {
                    submitButton.setVisibility(View.VISIBLE);
                } else if (state == 5 || state == 3) {
                    // For mark states the button starts as has_submit2 and disabled. A non-blank
                    // mark tag from InitInfo then decides whether this round was already
                    // confirmed.
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(false);
                    submitButton.setText(getResources().getString(R.string.has_submit2));
                    InitInfo initInfo = (InitInfo) getArguments().getSerializable("initInfo");
                    String cachedTag = initInfo.getMarkTag();
                    if (!StringUtil.isBlank(cachedTag)) {
                        submitButton.setTag(cachedTag);
                        markTag = cachedTag;
                        String lastTag = SpUtil.getString2(getAppContext(), "lastMarkedTag", null);
                        // A tag equal to "lastMarkedTag" means onSubmitClick already confirmed
                        // this round. The button stays disabled with has_submit, and RefreshTask
                        // runs after 300 ms.
                        if (cachedTag.equals(lastTag)) {
                            // just already submit
                            submitButton.setEnabled(false);
                            submitButton.setText(getResources().getString(R.string.has_submit));
                            new Handler().postDelayed(new RefreshTask(this), 300);
                        } else {
                            // A new round enables the mark button, shows the progress and wait
                            // panels, starts the animation and requests the room state, whose
                            // reply goes to handler.
                            submitButton.setEnabled(true);
                            submitButton.setText(getResources().getString(R.string.wb_mark_btn));
                            submitButton.setVisibility(View.VISIBLE);
                            progressPanel.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new SetLoadingTask(this), 500);
                            submitButton.setOnClickListener(new ShowAnswerDialogListener(this));

                            waitPanel.setVisibility(View.VISIBLE);
                            startLoadingAnim();
                            loadingView.setVisibility(View.GONE);
                            RoomRedisFacade.loadRoomState(getAppContext(), LoginPrefs.getUserId(getAppContext()), handler);
                        }
                    }
                } else if (state == -1) {
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setText(this.getResources().getString(R.string.exit_review));
                }
                // A rebuilt page in state 4 replays onSubmitClick only if the stored "WbPushId"
                // equals pushId; this disables the button again and shows the toast. Otherwise the
                // stale flag is cleared. For example, a flag of true with stored id A and pushId B
                // resets the flag to false.
                boolean wbSubmited = SpUtil.getBoolean3(getAppContext(), "isWbSubmit");
                if (wbSubmited && state == 4) {

                    String wbPushId = SpUtil.getString2(getAppContext(), "WbPushId", "");
                    if (wbPushId.equals(pushId)) {
                        onSubmitClick();
                    } else {
                        SpUtil.putBoolean(getAppContext(), "isWbSubmit", false);
                    }
                } else {
                    SpUtil.putBoolean(getAppContext(), "isWbSubmit", false);
                }


            }
            // State 7 hides the submit button whatever the host activity is.
            if (state == 7) {
                submitButton.setVisibility(View.GONE);
            }
        }

        if (LoginPrefs.isValidUserType(getAppContext())) {
            // Valid users also get RefreshRunnable2 after 500 ms, once the child transaction has
            // had time to run.
            new Handler().postDelayed(new RefreshRunnable2(this), 500);
        }

        prevButton.setOnClickListener(new ShowResultClickListener(this));
        nextButton.setOnClickListener(new RestartClickListener(this));

        view.findViewById(R.id.wb_hide_button).setOnClickListener(new HideViewClickListener(this));

        // thumbnails adapter
        final float w = ((ScreenUtil.getScreenWidth(getActivity())) * 1140 / 1280 - ScreenUtil.dp2px(getAppContext(), 50.0F)) * 1f / ScreenUtil.dp2px(getAppContext(), 270.0F);
        GridLayoutManager layout = new GridLayoutManager(getAppContext(), Math.max(1, (int) (w)));
        thumbList.setLayoutManager(layout);
        this.thumbAdapter = new PageSelectAdapter(getAppContext());
        thumbList.setAdapter(thumbAdapter);
        // PageSelectAdapter reports page picks to ScoreCallback and selection changes to
        // OwnerVisibilityCallback.
        thumbAdapter.setPageListener(new ScoreCallback(this));
        thumbAdapter.setSelectionListener(new OwnerVisibilityCallback(this));

        // button listeners
        cornerPanelL.setOnClickListener(new ShowPanelClickListener(this));

        cornerPanelO.setOnClickListener(new StopClickListener2(this));

        cornerPanelN.setOnClickListener(new ResumeClickListener(this));


        cornerPanelM.setOnClickListener(new ToolbarClickListener(this));

        InitInfo info = (InitInfo) getArguments().getSerializable("initInfo");
        // The HTML button is shown only for non-blank HTML, but its listener is always set.
        // "initInfo" must be present here or getHtml throws.
        if (!StringUtil.isBlank(info.getHtml())) {
            htmlButton.setVisibility(View.VISIBLE);
        }
        htmlButton.setOnClickListener(new LoadHtmlClickListener(this, info));

    }

    protected void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back through getUserVisibleHint, so the field matches what the superclass
        // stored.
        this.visibleToUser = getUserVisibleHint();
    }

    /**
     * With useMarkUrl, the board is saved under the cache directory using the file name of the
     * "markUrl" argument, and the progress panel is hidden. Without it, a new JPG name is used and
     * recorded in "last_path". Both paths compress the file and upload it to the host from
     * "pcl_redis_ip", which defaults to "". AttachUploadCallback7 receives the host and the flag.
     */
    void requestMark(boolean useMarkUrl){
        if(null != getActivity()){
            if (!getActivity().isFinishing()) {
                if (useMarkUrl) {
                    progressPanel.setVisibility(View.GONE);
                }
                // The button is disabled before the upload starts, so a second tap cannot start
                // another upload.
                submitButton.setText(this.getResources().getString(R.string.wb_submiting));
                submitButton.setEnabled(false);
                String path = "";
                String host = SpUtil.getString2(getAppContext(), "pcl_redis_ip", "");
                // save file
                if (useMarkUrl) {
                    // Requires the "markUrl" argument that startMarkDownload stores; without it
                    // the file name cannot be derived from the URL.
                    path = StoragePaths.getCachePath(getAppContext()) + FileUtil2.getFileName(getArguments().getString("markUrl"));
                    whiteboardFragment.saveBoardImage(path);
                    BitmapUtil.compressImageFile(path);
                } else {
                    path = ApiRequests.createJpgName(getAppContext());
                    whiteboardFragment.saveBoardImage(path);
                    BitmapUtil.compressImageFile(path);
                    // Only this branch writes "last_path", so restoreLastPath reloads only images
                    // uploaded through retryMark.
                    SpUtil.putString(getAppContext(), "last_path", pushId + "@" + path);
                }
                ApiRequests.uploadFileToHost(getAppContext(), path, host, new AttachUploadCallback7(this, host, useMarkUrl));
            }
        }
    }

    // start loading the mark file from markUrl
    final void startMarkDownload(String markUrl) throws Exception {
        // Keeps the URL in the arguments so that requestMark(true) later derives the same file
        // name. The returned call is stored so it can be cancelled.
        getArguments().putString("markUrl", markUrl);
        httpTask = DownloadHelper.startDownload(getActivity(), markUrl, new FileTransferCallback(this), 3000L, 5000L);
    }

    public WbAnswerFragment findReviewFragment() {
        // Searches the activity's FragmentManager with the same class-string tag that
        // showReviewFragment adds under.
        FragmentManager fm = getActivity().getFragmentManager();
        return (WbAnswerFragment) fm.findFragmentByTag(WbAnswerFragment.class.toString());
    }

    public Bitmap getWhiteboardBitmap() {
        // Returns null until the child exists.
        if (null != whiteboardFragment) {
            return this.whiteboardFragment.getBoardScreenShot();
        } else {
            return null;
        }
    }

    public void sendWbImage(String url) {
        PRoomInfo info = new PRoomInfo(getAppContext());
        // The new push id is the current time in milliseconds followed by StringUtil.nextLetter().
        // The state is set to 7 with the board image URL, and any answer image is cleared.
        info.setPushId(System.currentTimeMillis() + StringUtil.nextLetter());
        info.setState(7);
        info.setWbImg(url);
        info.setWbAnswerImg(null);
        RedisRoomSender.INSTANCE.dealRoomRedis(getAppContext(), info, new RoomEventCallback(this, info));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void eventSubscribe(SizeBucket sizeBucket){
        // Valid users always receive these events. Other users receive them only while the room
        // state is below 1 and the room is not locked.
        if(LoginPrefs.isValidUserType(getAppContext()) || (PclassState.getInstance().getState()<1&& !PclassState.getInstance().isRoomLocked())){
            handleWhiteboardEvent(sizeBucket);
        }
    }

    public static WhiteboardPageFragment newInstance(InitInfo info) {
        WhiteboardPageFragment fragment = new WhiteboardPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("initInfo", info);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateAnswerView(PRoomInfo info) {
        // When the same answer URL is already showing, nothing happens; a different URL dismisses
        // the old popup and opens a new one. A null answer image only dismisses any open popup.
        // Mark details are copied only when the room is marked.
        if (null != info.getWbAnswerImg()) {
            if (null != answerView && answerView.isShowing()) { // check same
                if (answerView.getCurrentUrl().equals(info.getWbAnswerImg())) {
                    return;
                } else {
                    answerView.dismiss(); // replace
                }
            }
            WbAnswerBean bean = new WbAnswerBean();
            bean.setUserId(info.getStudentId());
            bean.setUserName(info.getStudentName());
            bean.setUserWbImg(info.getWbAnswerImg());
            if (info.isMarked()) {
                bean.setMarkJid("xman");
                bean.setMarkName(info.getMarkName());
                bean.setMarkPoint(info.getMarkScore());
            }
            List<WbAnswerBean> list = new ArrayList<>();
            list.add(bean);
            answerView = new AnswerPreviewPopup(getAppContext(), 0, list, true, true);
            answerView.show(getActivity());
            Logger.logTest("TTTTTTTTTTT A1");
        } else {
            if (null != answerView && answerView.isShowing()) {
                answerView.dismiss();
            }
        }
    }

    public static WhiteboardPageFragment newInstance(InitInfo info, int state, String studentId) {
        // Same as the four-argument form with isTest false.
        return newInstance(info, state, studentId, false);
    }

    public static WhiteboardPageFragment newInstance(InitInfo info, int state, String studentId, boolean isTest) {
        WhiteboardPageFragment fragment = new WhiteboardPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("initInfo", info);
        args.putInt("state", state);
        args.putBoolean("isTest", isTest);
        // studentId is stored under "pushId", which is the key that restoreLastPath and
        // onViewCreated read back.
        args.putString("pushId", studentId);
        fragment.setArguments(args);
        return fragment;
    }

    public String showWbContent(String filename) {
        // Writes the board image to the given file and echoes its name; returns null when there is
        // no child.
        if (whiteboardFragment != null) {
            whiteboardFragment.saveBoardImage(filename);
            return filename;
        }
        return null;
    }

    void disableTemporarily(View view) {
        // EnableViewRunnable re-enables the view after 500 ms, so repeated taps in that window are
        // ignored.
        view.setEnabled(false);
        new Handler().postDelayed(new EnableViewRunnable(this, view), 500L);
    }

    public void loadWhiteboardPage(String path) {
        if (whiteboardFragment != null) {
            whiteboardFragment.insertImage(path);
        }
    }

    void showConfirmDialog(PRoomInfo info, RoomCallback callback) {
        // Same dialog with fromTopic false.
        showConfirmDialog(info, false, callback);
    }

    void showConfirmDialog(PRoomInfo info, boolean fromTopic, RoomCallback callback) {
        // The dialog cannot be cancelled, so it closes only through OK (RoomActionClickListener)
        // or cancel (CancelRoomListener); both receive the callback.
        BigDialogBuilder builder = new BigDialogBuilder(getActivity());
        builder.setHint(R.string.track_open);
        builder.setMessage(R.string.room_invite_students);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new RoomActionClickListener(this, fromTopic, info, callback));
        builder.setNegativeButton(R.string.wb_cancel, new CancelRoomListener(this, callback));
        builder.create().show();

    }

    void setWhiteboardVisible(boolean visible) {
        // Record buttons, page view and toolbar are always switched together; the child must
        // exist.
        if (visible) {
            whiteboardFragment.setRecordButtonsVisible(true);
            whiteboardFragment.setPageVisible(true);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            whiteboardFragment.setRecordButtonsVisible(false);
            whiteboardFragment.setPageVisible(false);
            toolbar.setVisibility(View.GONE);
        }
    }

    public void showReviewFragment(String url, PRoomInfo info) {
        // Any existing review fragment is removed first, so at most one is added to
        // wb_review_container under this tag per call.
        removeReviewFragment();
        WbAnswerFragment fragment;
        FragmentManager fm = getActivity().getFragmentManager();
        fragment = WbAnswerFragment.newInstance(url, info);
        fm.beginTransaction().add(R.id.wb_review_container, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
    }

    public void onRoomStateChanged(PRoomInfo roomInfo, UserInfo user) {
        // Updates that arrive after the activity is gone or finishing are dropped.
        if ( getActivity() == null || getActivity().isFinishing()) {

            return;
        }
        // Only non-valid users get the answer popup refreshed.
        if (!LoginPrefs.isValidUserType(getAppContext())) {
            updateAnswerView(roomInfo);
        }
        // pushId follows every update before the state is examined.
        pushId = roomInfo.getPushId();
        switch (roomInfo.getState()) {
            case 4:
                submitButton.setVisibility(View.VISIBLE);
                return;
            case 3:
            case 5:
                // The new state is written into the arguments so that onSubmitClick and the
                // state-3 check below see it.
                getArguments().putInt("state", roomInfo.getState());
                if (LoginPrefs.isValidUserType(getAppContext())) {
                    return;
                }
                // On the first marked update, the review button appears only when the pushId saved
                // in "last_url" and the stored "WbPushId" both equal the current pushId.
                if (roomInfo.isMarked() && !markHandled) {
                    markHandled = true; // only first run
                    String last = SpUtil.getString2(getAppContext(), "last_url", null);
                    if (null != last) {
                        String[] parts = last.split("@");
                        if (parts.length == 2) {
                            String lastPushId = parts[0];
                            String lastUrl = parts[1];
                            if (lastPushId.equals(pushId) && SpUtil.getString2(getAppContext(), "WbPushId", "").equals(pushId)) {
                                reviewButton.setVisibility(View.VISIBLE);
                                reviewButton.setOnClickListener(new AnswerClickListener(this, lastUrl));
                            }
                        }
                    }

                }
                // A tag matching the user's marked bean starts a mark round. The round is set up
                // only while the button has no tag; the tag is cleared again below once a mark
                // upload starts.
                String eventTag = roomInfo.getMarkTag();
                if (null != eventTag && null != user && null != user.getMarkedBean()
                        && eventTag.equals(user.getMarkedBean().getMarkTag())) {
                    markTag = roomInfo.getMarkTag();
                    if (null == submitButton.getTag()) {
                        submitButton.setTag(roomInfo.getMarkTag());
                        String answerTag = SpUtil.getString2(getAppContext(), "lastMarkedTag", null);
                        // An already confirmed tag keeps the button disabled and reloads the saved
                        // drawing if marked. Otherwise the mark button and pen are enabled and
                        // DialogClickListener is attached.
                        if (markTag.equals(answerTag)) {
                            submitButton.setEnabled(false);
                            submitButton.setText(this.getResources().getString(R.string.has_submit));

                            if (roomInfo.isMarked() && !pathRestored) {
                                restoreLastPath();
                            }
                        } else {
                            submitButton.setEnabled(true);
                            submitButton.setText(this.getResources().getString(R.string.wb_mark_btn));
                            whiteboardFragment.setPenEnabled(true);
                            submitButton.setVisibility(View.VISIBLE);
                            progressPanel.setVisibility(View.VISIBLE);
                            submitButton.setOnClickListener(new DialogClickListener(this));
                        }

                        waitPanel.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        startLoadingAnim();
                        RoomRedisFacade.loadRoomState(getAppContext(), LoginPrefs.getUserId(getAppContext()), handler);
                    }
                    return;
                } else if (submitButton.isEnabled()) {
                    if (null == submitButton.getTag()) {
                        retryMark();
                        submitPending = false;
                    } else {
                        if (submitButton.getText().toString().equals(getResources().getString(R.string.wb_mark_btn))) {
                            requestMark(true);
                            submitPending = false;
                        }
                        submitButton.setTag(null);
                    }
                }
                // Closes the round: pen off, saved drawing restored if marked, button text
                // has_submit2, MarkEndRunnable after 3000 ms in state 3, animation stopped and
                // wait panel hidden.
                whiteboardFragment.setPenEnabled(false);
                if (roomInfo.isMarked() && !pathRestored) {
                    restoreLastPath();
                }
                submitButton.setText(getResources().getString(R.string.has_submit2));
                if (getArguments().getInt("state") == 3) {
                    new Handler().postDelayed(new MarkEndRunnable(this), 3000);
                }
                stopLoadingAnim();
                waitPanel.setVisibility(View.GONE);
                // Cancels any pending mark download, since the round is over.
                if (null != httpTask) {
                    httpTask.cancel();
                }
                return;
            case 7:
                submitButton.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    public void handleWhiteboardEvent(SizeBucket sizeBucket) {
        // For type -2, only slot 20 is acted on. Bucket 1 clicks nextButton and bucket 2 clicks
        // prevButton. Bucket 12 closes an open hint panel or else forwards to the child. Bucket 13
        // clicks a visible submit button. Bucket 14 closes the HTML overlay or opens it through
        // htmlButton. Any other bucket is forwarded. Types -1, 3, 4 and 5 go straight to the
        // child, and all other types are ignored.
        switch (sizeBucket.type) {
            case -2:
                if (sizeBucket.slot == 20) {
                    switch (sizeBucket.bucket) {
                        case 1:
                            nextButton.callOnClick();
                            return;

                        case 2:
                            prevButton.callOnClick();
                            return;

                        case 12:
                            if (hintPanel.getVisibility() == View.VISIBLE) {
                                hintPanel.setVisibility(View.GONE);
                                return;
                            }
                            if (null != this.whiteboardFragment) {
                                whiteboardFragment.onActionEvent(sizeBucket);
                                return;
                            }
                            return;
                        case 13:
                            if (submitButton.getVisibility() == View.VISIBLE) {
                                submitButton.callOnClick();
                                return;
                            }
                            return;
                        case 14:
                            if (overlay != null && overlay.isShowing()) {
                                overlay.dismiss();
                                return;
                            } else if (htmlButton.getVisibility() == View.VISIBLE) {
                                htmlButton.callOnClick();
                                return;
                            } else {
                                return;
                            }

                        default:
                            if (null != this.whiteboardFragment) {
                                this.whiteboardFragment.onActionEvent(sizeBucket);
                                return;
                            }
                            return;
                    }
                }
                return;

            case -1:
            case 3:
            case 4:
            case 5:
                if (null != this.whiteboardFragment) {
                    this.whiteboardFragment.onActionEvent(sizeBucket);
                    return;
                }
                return;

            default:
                return;
        }
    }

    public void onWhiteboardToggled(boolean stopped) {
        // The open bar is refreshed only when the whiteboard is running but not recording; room
        // state 0 also hides the end panel.
        if (!stopped && !whiteboardFragment.isRecording()) {
            updateOpenBar();
        }
        if (PclassState.getInstance().getState() == 0) {
            this.endPanel.setVisibility(View.GONE);
        }
    }

    public void onRoomStateUpdated(PRoomInfo roomInfo) {
        if (roomInfo.getState() == 7) {
            // The GONE check makes this run once per end. Later state 7 updates do not post
            // PushChangeEvent again or touch the courseware toggle.
            if (endPanel.getVisibility() == View.GONE) {

                openPclassBar.setVisibility(View.GONE);
                openPclassBar.setEnabled(true);

                this.endPanel.setVisibility(View.VISIBLE);

                EventBus.getDefault().post(new PushChangeEvent(true));
                CourseWareImgFragment fragment = CourseWareImgFragment.fromActivity(getActivity());
                if (null != fragment) {
                    fragment.setToggleVisible(false);
                }
            }
        }
    }


}
