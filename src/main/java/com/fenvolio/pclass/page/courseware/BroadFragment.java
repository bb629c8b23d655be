/*
 * Hosts a whiteboard child fragment and layers the classroom controls over it: the teacher pushes
 * a board snapshot, then pushes it to students or ends the push, while a student submits an answer
 * image or marks a classmate's image with a score. Each push uploads the saved board and then
 * calls RoomController, and each student submission uploads the board and then calls
 * ClassroomCache, whose replies come back to messageHandler as codes 491, 492, 391 or 392. Room
 * changes reach the fragment through onRoomUpdate and onPushStateUpdate, and EventBus events
 * toggle the push button and route remote ActionEvents. State is shared through the fragment
 * arguments (state, pushId, markUrl, markedJid) and PrefsHelper keys such as push_path, last_path,
 * last_url, WbPushId, isWbSubmit and lastMarkedTag. onViewCreated must run first, because it binds
 * every view and creates or finds the whiteboard child that nearly every other method uses.
 */
package com.fenvolio.pclass.page.courseware;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obvivan.event.ActionEvent;
import com.obvivan.tools.util.BitmapUtil;
import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.dialog.BigFrameDialog;
import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.http.okHttp.call.DownloadCall;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.PageListAdapter;
import com.fenvolio.pclass.callback.BiCallback;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.bean.CourseBean;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.db.dao.CourseDao;
import com.fenvolio.pclass.db.dao.WbAnswerDao;
import com.fenvolio.pclass.device.ImageUrlUtil;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.FileDownloader;
import com.fenvolio.pclass.http.bean.AttachBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.activities.BroadActivity;
import com.fenvolio.pclass.page.activities.GroupTchActivity;
import com.fenvolio.pclass.page.activities.RecordPreviewActivity;
import com.fenvolio.pclass.page.activities.TestMarkActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.popup.AnswerPushPopup;
import com.fenvolio.pclass.popup.WebPopup;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.listener.RoomCallback;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.redis.newbeans.RecordChangeEvent;
import com.fenvolio.pclass.redis.newbeans.UserInfo;
import com.fenvolio.whiteboard.core.WhiteBoardFragment;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.core.listener.RecordListener;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * The views are bound and their listeners set in onViewCreated; the other fields hold progress of
 * the push, submit and marking flows that the handler, room callbacks and lifecycle methods share.
 */
public class BroadFragment extends BaseFragment {
    View btnPush;                                                                                                               // 推送白板按钮
    View viewLoading;                                                                                                           // 加载中图层
    View btnAgain;                                                                                                              // 在一次按钮
    View whiteView;                                                                                                             // 白色遮罩图层
    ImageView imgAnim;                                                                                                          // 加载中帧动画
    /**
     * The button's label also serves as state: the handler, upload callbacks and onWbSubmitted
     * compare it with the btn_is_over, btn_is_submit and btn_mark strings to choose what to do,
     * and its tag holds the current mark tag, with null meaning no marking update has been handled
     * yet.
     */
    Button btnSubmit;                                                                                                           // 提交按钮
    Button btnLookMark;                                                                                                         // 查看批阅按钮
    View viewInPush;                                                                                                            // 已经推送白板界面
    Button btnPushStu;                                                                                                          // 推送白板告诉学生
    Button btnPushOver;                                                                                                         // 取消推送白板
    View menuView, editView, btnEdit, btnDel, btnAll, btnCancel;                                                              // 顶部工具条菜单
    Button menuManager;                                                                                                         // 管理页面按钮
    Button menuAdd;                                                                                                             // 新增页面按钮
    View groupWbList;                                                                                                           // 管理页面界面
    RecyclerView recyclerView;                                                                                                  // 缩略图列表
    PageListAdapter adapter;                                                                                                    // 缩略图列表的适配器
    View viewTakePoint;                                                                                                         // 查看得分界面
    View viewPoint;                                                                                                             // 查看得分界面收缩控制
    ImageView btnPoint;                                                                                                         // 点击收起/展开 查看得分按钮
    /**
     * After any click, only the clicked one of these six is disabled and drawn yellow;
     * getSelectedPoint reads the chosen score back from which button is disabled.
     */
    Button btnPoint0, btnPoint1, btnPoint2, btnPoint3, btnPoint4, btnPoint5;                                                    // 查看得分
    View btnShow;                                  // 显示html内容图层
    WebPopup htmlDialog;                         // html显示弹窗
    /**
     * Set by loadMarkImage and cleared to null at the start of every download callback, so a
     * non-null value means a download is still running; onRoomUpdate and onDestroy cancel it.
     */
    DownloadCall httpTask;                       // 批阅图片下载任务

    // handler消息处理中心
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 本方提交答案后的回执
                case 491:
                    // onWbSubmitted reads the button label and the state argument to tell an
                    // answer receipt from a marking receipt.
                    onWbSubmitted();
                    break;

                // 本方提交答案错误的回执
                case 492:
                    // Without an attached activity, getResources would throw, so late receipts are
                    // dropped here.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    // 如果按钮的文字不为已完成，则表明提交失败
                    if (!btnSubmit.getText().toString().equals(getResources().getString(R.string.btn_is_over))) {
                        // 如果是已完成按钮，则不再提示
                        ToastUtil.showShortToastText(getAppContext(), getResources().getString(R.string.error_submit) + "(01010003)");
                        // States 5 and 3 are the ones in which the button is used for marking, so
                        // the label goes back to btn_mark; any other state goes back to
                        // btn_submit, and in both cases the button is enabled again for a retry.
                        if (getArguments().getInt("state") == 5 ||
                                getArguments().getInt("state") == 3) {
                            btnSubmit.setText(getResources().getString(R.string.btn_mark));
                        } else {
                            btnSubmit.setText(getResources().getString(R.string.btn_submit));
                        }
                        btnSubmit.setEnabled(true);
                    }
                    break;

                // 获取批阅信息的回执
                case 391:
                    // 判断收到消息回执的准确性
                    if (msg.obj == null) {
                        // A null payload counts as a failed request and only offers the retry
                        // button.
                        showAgainButton();
                    } else {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        // The payload's string form is parsed into a UserInfo; a null result is
                        // treated like a failed request.
                        UserInfo userInfo = UserInfo.getBeanFromZipStr(msg.obj.toString());
                        if (userInfo != null) {
                            try {
                                // Once the own marking was sent, the label reads the submitted
                                // text and the preview form of the image URL is loaded instead of
                                // the full one. markedJid goes into the arguments because
                                // submitImage reads it from there when the marking is sent. Any
                                // exception here is logged and shows the retry button.
                                loadMarkImage(!btnSubmit.getText().toString().equals(getResources().getString(R.string.btn_is_submit)) ?
                                        userInfo.getMarkedBean().getWbImgUrl() :
                                        ImageUrlUtil.toPreviewImageUrl(userInfo.getMarkedBean().getWbImgUrl()));
                                // 这是到时候回执的JID
                                getArguments().putString("markedJid", userInfo.getMarkedBean().getMarkedJid());
                            } catch (Exception ex) {
                                Logger.logError(getClass() + "- " + ex.toString());
                                showAgainButton();
                            }
                        } else {
                            showAgainButton();
                        }
                    }
                    break;
                // The failure reply for requestMarkedInfo also leads only to the retry button.
                case 392:
                    showAgainButton();
                    break;
            }
        }
    };
    /**
     * markTag is set from InitInfo in onViewCreated or from a room update, sent with submitMark
     * and stored as lastMarkedTag on success; pushId comes from the arguments for students and is
     * overwritten by every onRoomUpdate.
     */
    String markTag, pushId;         // 批阅标签, 推送ID
    /**
     * Set once checkLastMarked has drawn the previous answer on the board, so later room updates
     * don't clear the canvas and insert it again.
     */
    boolean answerLoaded = false;  // 本次答案图片是否已加载
    /**
     * Makes the look-mark button setup in onRoomUpdate run at most once per fragment instance.
     */
    boolean markLoaded = false;    // 本次标记图片是否已加载
    /**
     * Kept so a later room update can compare the shown answer URL with the new one and either
     * keep the popup or replace it.
     */
    AnswerPushPopup wbAnswerView;               // 弹出式的答案显示对话框
    AnimationDrawable loadingAnim;              // 封装控制的加载动画
    /**
     * Cleared on a look-mark click and set again 2000 ms later, so taps within those two seconds
     * open no second popup.
     */
    boolean clickEnabled = true;                // btnLookMark按钮点击限制
    /**
     * Set by the record listener's start and finish callbacks and returned by isRecording.
     */
    boolean recording = false;                  // 是否在录制

    /**
     * Without state or pushId, getInt("state") returns 0 and getString("pushId") returns null, so
     * a student page built this way takes none of the state-specific branches in onViewCreated.
     */
    public static BroadFragment newInstance(InitInfo init) {
        BroadFragment frag = new BroadFragment();
        Bundle args = new Bundle();
        args.putSerializable("initInfo", init);
        frag.setArguments(args);
        return frag;
    }

    /**
     * state picks the student-side branch in onViewCreated and is rewritten by onRoomUpdate;
     * pushId ties submissions and stored prefs to one push.
     */
    public static BroadFragment newInstance(InitInfo init, int state, String pushId) {
        BroadFragment frag = new BroadFragment();
        Bundle args = new Bundle();
        args.putSerializable("initInfo", init);
        args.putInt("state", state);
        args.putString("pushId", pushId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Either found by tag in findWbFragment or created in onViewCreated; add and lookup both use
     * the class's toString as tag, so a new BroadFragment reuses an existing child instead of
     * adding a second one.
     */
    WhiteBoardFragment wbFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterBus in onDestroy, so the two eventSubscribe methods receive events
        // for the whole life of the fragment, not only while its view exists.
        registerBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_broad, container, false);
    }

    @Override
    public void onViewCreated(final View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Every view is looked up before any listener below refers to it; the listeners capture
        // these fields, not local copies.
        btnShow = contentView.findViewById(R.id.lfb_btn_show);
        btnPush = contentView.findViewById(R.id.lfb_btn_push);
        groupWbList = contentView.findViewById(R.id.lfb_group_wblist);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.lfbl_rlv);
        viewInPush = contentView.findViewById(R.id.lfb_view_inpush);
        btnPushStu = (Button) contentView.findViewById(R.id.lfb_btn_push_stu);
        btnPushOver = (Button) contentView.findViewById(R.id.lfb_btn_push_over);
        viewLoading = contentView.findViewById(R.id.lfb_view_loading);
        btnAgain = contentView.findViewById(R.id.lfb_btn_again);
        whiteView = contentView.findViewById(R.id.white_view);
        imgAnim = (ImageView) contentView.findViewById(R.id.lfb_img_anim);
        btnLookMark = (Button) contentView.findViewById(R.id.lfb_btn_lookmark);
        btnSubmit = (Button) contentView.findViewById(R.id.lfb_btn_submit);
        menuView = contentView.findViewById(R.id.wb_menu_view);
        menuManager = (Button) contentView.findViewById(R.id.wb_menu_manager);
        menuAdd = (Button) contentView.findViewById(R.id.wb_menu_add);
        btnEdit = contentView.findViewById(R.id.lfbl_btn_edit);
        editView = contentView.findViewById(R.id.lfbl_edit_view);
        btnDel = contentView.findViewById(R.id.lfbl_btn_del);
        btnAll = contentView.findViewById(R.id.lfbl_btn_all);
        btnCancel = contentView.findViewById(R.id.lfbl_btn_cancel);

        // 提交文档加载失败，重做按钮处理
        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the retry button and restarts the animation; the new request replies to
                // the same handler, where 391 loads the image and 392 or a null payload shows
                // retry again.
                btnAgain.setVisibility(View.GONE);
                startLoading();
                // 提交重做
                ClassroomCache.requestMarkedInfo(
                        getAppContext(),
                        LoginPrefs.getUserJid(getAppContext()),
                        messageHandler // 重做回调
                );
            }
        });

        // 打分部分初始化
        viewPoint = contentView.findViewById(R.id.lfb_view_point);
        viewTakePoint = contentView.findViewById(R.id.lfb_view_take_point);
        btnPoint = (ImageView) contentView.findViewById(R.id.lfb_btn_point);
        btnPoint0 = (Button) contentView.findViewById(R.id.lfb_btn_point0);
        btnPoint1 = (Button) contentView.findViewById(R.id.lfb_btn_point1);
        btnPoint2 = (Button) contentView.findViewById(R.id.lfb_btn_point2);
        btnPoint3 = (Button) contentView.findViewById(R.id.lfb_btn_point3);
        btnPoint4 = (Button) contentView.findViewById(R.id.lfb_btn_point4);
        btnPoint5 = (Button) contentView.findViewById(R.id.lfb_btn_point5);
        btnPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the score panel between shown and hidden and swaps the arrow drawable to
                // match.
                if (viewTakePoint.getVisibility() == View.GONE) {
                    viewTakePoint.setVisibility(View.VISIBLE);
                    btnPoint.setBackgroundResource(R.drawable.whiteboard_btn_spread_default);
                } else {
                    viewTakePoint.setVisibility(View.GONE);
                    btnPoint.setBackgroundResource(R.drawable.whiteboard_btn_retract_default);
                }
            }
        });

        // A new child is built from the arguments' InitInfo only when none is registered yet;
        // disableSave and the record listener below are therefore applied only to a newly created
        // child.
        wbFragment = findWbFragment();
        if (wbFragment == null) {
            wbFragment = WhiteBoardFragment.newInstance(
                    (InitInfo) getArguments().getSerializable("initInfo")
            );
            // Saving is left enabled only when the host is GroupTchActivity.
            if (!(getActivity() instanceof GroupTchActivity)) {
                wbFragment.disableSave();
            }
            wbFragment.setRecordListener(new RecordListener() {
                @Override
                public boolean canStartRecord() {
                    // Recording is refused when CourseDao returns no rows: a one-button dialog
                    // explains it and false is returned, so no RecordChangeEvent is posted;
                    // otherwise the event is posted before recording is allowed.
                    List<CourseBean> list = new CourseDao(BroadFragment.this.getAppContext()).getAll();
                    if (list == null || list.size() <= 0) {
                        // 录屏中断请求
                        new FrameDialog.Builder(getActivity())
                                .setMessage(R.string.tag_record_without_course)
                                .setSingleButton(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .create().show();
                        return false;
                    }
                    EventBus.getDefault().post(new RecordChangeEvent(true));
                    return true;
                }

                @Override
                public void onRecordStarted() {
                    // The push button stays hidden while recording; onRecordFinished brings it
                    // back through updatePushView.
                    recording = true;
                    btnPush.setVisibility(View.GONE);
                }

                @Override
                public void onRecordFinished(String savePath, int videoDuration) {
                    // The flag is cleared, the change posted and the push view restored before the
                    // preview opens; the duration extra is the recorded duration plus 2000, so
                    // 10000 becomes 12000.
                    recording = false;
                    // 通知外面的录屏状态被改变
                    EventBus.getDefault().post(new RecordChangeEvent(false));
                    // 恢复推送按钮和白板控件
                    updatePushView();
                    Intent intent = new Intent(getActivity(), RecordPreviewActivity.class);
                    intent.putExtra("path", savePath);
                    intent.putExtra("duration", videoDuration + 2000);
                    startActivity(intent);
                }
            });
            // The child goes into the lfb_group_wb container of this fragment's manager;
            // commitAllowingStateLoss lets the add go through even after the host's state is
            // saved.
            getFragmentManager().beginTransaction().add(
                    R.id.lfb_group_wb, wbFragment, wbFragment.getClass().toString()).
                    commitAllowingStateLoss();
        }

        // All six buttons are reset to enabled, f4 text and white background, then the clicked one
        // is disabled and drawn yellow with white text; for example, tapping btnPoint3 disables it
        // and getSelectedPoint then returns 3.
        View.OnClickListener pointBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPoint0.setEnabled(true);
                btnPoint1.setEnabled(true);
                btnPoint2.setEnabled(true);
                btnPoint3.setEnabled(true);
                btnPoint4.setEnabled(true);
                btnPoint5.setEnabled(true);

                btnPoint0.setTextColor(getResources().getColor(R.color.f4));
                btnPoint1.setTextColor(getResources().getColor(R.color.f4));
                btnPoint2.setTextColor(getResources().getColor(R.color.f4));
                btnPoint3.setTextColor(getResources().getColor(R.color.f4));
                btnPoint4.setTextColor(getResources().getColor(R.color.f4));
                btnPoint5.setTextColor(getResources().getColor(R.color.f4));

                btnPoint0.setBackgroundResource(R.drawable.br_round_40_color_write);
                btnPoint1.setBackgroundResource(R.drawable.br_round_40_color_write);
                btnPoint2.setBackgroundResource(R.drawable.br_round_40_color_write);
                btnPoint3.setBackgroundResource(R.drawable.br_round_40_color_write);
                btnPoint4.setBackgroundResource(R.drawable.br_round_40_color_write);
                btnPoint5.setBackgroundResource(R.drawable.br_round_40_color_write);
                // The view id picks which button becomes the selected, disabled one; an id outside
                // these six leaves all six enabled.
                switch (v.getId()) {
                    case R.id.lfb_btn_point0:
                        btnPoint0.setEnabled(false);
                        btnPoint0.setBackgroundResource(R.drawable.br_round_40_color_yellow);
                        btnPoint0.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case R.id.lfb_btn_point1:
                        btnPoint1.setEnabled(false);
                        btnPoint1.setBackgroundResource(R.drawable.br_round_40_color_yellow);
                        btnPoint1.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case R.id.lfb_btn_point2:
                        btnPoint2.setEnabled(false);
                        btnPoint2.setBackgroundResource(R.drawable.br_round_40_color_yellow);
                        btnPoint2.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case R.id.lfb_btn_point3:
                        btnPoint3.setEnabled(false);
                        btnPoint3.setBackgroundResource(R.drawable.br_round_40_color_yellow);
                        btnPoint3.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case R.id.lfb_btn_point4:
                        btnPoint4.setEnabled(false);
                        btnPoint4.setBackgroundResource(R.drawable.br_round_40_color_yellow);
                        btnPoint4.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case R.id.lfb_btn_point5:
                        btnPoint5.setEnabled(false);
                        btnPoint5.setBackgroundResource(R.drawable.br_round_40_color_yellow);
                        btnPoint5.setTextColor(getResources().getColor(R.color.white));
                        break;
                }
            }
        };
        btnPoint0.setOnClickListener(pointBtnClick);
        btnPoint1.setOnClickListener(pointBtnClick);
        btnPoint2.setOnClickListener(pointBtnClick);
        btnPoint3.setOnClickListener(pointBtnClick);
        btnPoint4.setOnClickListener(pointBtnClick);
        btnPoint5.setOnClickListener(pointBtnClick);

        // 推送白板答案处理
        btnPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The board is not snapshotted or pushed while the whiteboard is recording.
                if (wbFragment.isRecording()) return;        // 正在录制不能点击
                // 班级中状态为查看房间状态下，推送教师答案情况
                if (RoomStateHolder.Companion.getHolder().isStarted()) {
                    // When the room holder reports started, the push is refused with a hint and
                    // nothing is saved or uploaded.
                    ToastUtil.showShortToastRes(getAppContext(), R.string.hint_should_close_push);
                    return;
                }
                // Editing, the page bar and the top menu stay off for the whole push; the upload's
                // onError and the room callback's onStart turn them back on.
                setWbControlsEnabled(false);
                // 禁用推送按钮
                btnPush.setEnabled(false);
                // 删除学生答案数据
                new WbAnswerDao(getAppContext()).deleteAll();
                // The stored host serves both as upload target and as the host of the pushed URL;
                // with no stored value the default is the empty string.
                final String redisIp = PrefsHelper.getString2(getAppContext(), "pcl_redis_ip", "");
                // The board is saved to a new reduced photo file and then compressed; the
                // compressed path goes into push_path, which the push-to-students handler and the
                // state-7 restore in onViewCreated read back.
                String savePath = wbFragment.saveBoardTo(ApiRequests2.createReducedPhotoFile(getAppContext()));
                savePath = BitmapUtil.compressBitmapFile(savePath);
                PrefsHelper.putString(getAppContext(), "push_path", savePath);
                // The reply is parsed as an AttachBean and accepted only when result is 1 and url
                // is non-empty; any other reply runs onError, which re-enables the controls and
                // the button.
                ApiRequests2.uploadFile(getAppContext(), savePath, redisIp, new StringCallback() {
                    @Override
                    public void onString(String content) throws Exception {
                        AttachBean attach = new Gson().fromJson(content, AttachBean.class);
                        if (attach.getResult() == 1 && !StringUtils.isEmpty(attach.getUrl())) {
                            // The host activity is told a push is in progress before the room call
                            // starts.
                            if (getActivity() instanceof GroupTchActivity) {
                                ((GroupTchActivity) getActivity()).setPushing(true);
                            }
                            pushWbImage("http://" + redisIp + "/" + attach.getUrl());
                            // The image page's whiteboard button is hidden when that fragment is
                            // present in the activity.
                            ImagePageFragment frag = ImagePageFragment.findImageFragment(getActivity());
                            if (frag != null) frag.setWbButtonVisible(false);
                        } else {
                            onError(null, null);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        setWbControlsEnabled(true);
                        ToastUtil.showShortToastRes(getAppContext(), R.string.error_push);
                        btnPush.setEnabled(true);
                    }
                });
            }
        });

        // 推送白板答案-推送答案
        btnPushStu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 班级中状态为查看房间状态下，推送教师答案情况
                if (RoomStateHolder.Companion.getHolder().isActive()) {
                    // While the room holder reports active, neither pushing to students nor ending
                    // a push is allowed.
                    ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                    return;
                }
                // 推送教师答案情况
                btnPushStu.setEnabled(false);
                // A fresh PRoomInfo with state 4 is sent through startPushWithState; on failure
                // showPushError is told to retry with startPushWithState and the same object.
                PRoomInfo roomInfo = new PRoomInfo(getAppContext());
                roomInfo.setState(4);
                // The final copy is needed because the anonymous callback's onSuccess parameter
                // shadows roomInfo; onSuccess uses the object returned by the controller, onError
                // the one that was sent.
                final PRoomInfo info = roomInfo;
                RoomController.INSTANCE.startPushWithState(getAppContext(), roomInfo, new RoomCallback() {
                    @Override
                    public void onSuccess(PRoomInfo roomInfo) {
                        btnPushStu.setEnabled(true);
                        viewInPush.setVisibility(View.GONE);
                        // The answer fragment is given the compressed board path saved by the push
                        // button, or the empty string when none was stored.
                        String sourcePath = PrefsHelper.getString2(getAppContext(), "push_path", "");
                        showPushFragment(sourcePath, roomInfo);
                    }

                    @Override
                    public void onError(@NotNull Exception error) {
                        // Passing this as callback means a retry from the dialog reports back to
                        // these same three methods.
                        showPushError(info, true, this);
                    }

                    @Override
                    public void onStart() {
                        // showPushError's cancel button calls onStart, so this is also where the
                        // button and board controls come back when the user gives up after a
                        // failure.
                        btnPushStu.setEnabled(true);
                        setWbControlsEnabled(true);
                    }
                });
            }
        });

        // 结束推送白板
        btnPushOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 班级中状态为查看房间状态下，不能推送
                if (RoomStateHolder.Companion.getHolder().isActive()) {
                    ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                    return;
                }
                // 取消推送
                btnPushOver.setEnabled(false);
                RoomController.INSTANCE.startPush(getAppContext(), new PRoomInfo(getAppContext()), new RoomCallback() {
                    @Override
                    public void onSuccess(PRoomInfo roomInfo) {
                        btnPushOver.setEnabled(true);
                        // On success the in-push bar is hidden, the push button restored by user
                        // type, other listeners told the push ended, and the board made editable
                        // again.
                        viewInPush.setVisibility(View.GONE);
                        updatePushView();
                        EventBus.getDefault().post(new PushChangeEvent(false));
                        setWbControlsEnabled(true);
                    }

                    @Override
                    public void onError(@NotNull Exception error) {
                        // The retry dialog is given a newly built PRoomInfo, and pushRoomInfo
                        // makes its retry go through startPush.
                        pushRoomInfo(new PRoomInfo(getAppContext()), this);
                    }

                    @Override
                    public void onStart() {
                        btnPushOver.setEnabled(true);
                    }
                });
            }
        });

        // 根据LoginPrefs和InitInfo的类型处理
        if (LoginPrefs.isTeacher(getActivity())) {
            // 支持管理白板页面
            menuView.setVisibility(View.VISIBLE);
            // updatePushView shows the push button only for user type 2 and turns the board
            // controls on; the state checks below may turn them off again.
            updatePushView();
            btnSubmit.setVisibility(View.GONE);
            // 如果状态为7 那么说明已经推送，那么恢复推送状态
            if (RoomStateHolder.Companion.getHolder().getState() == 7) {
                // With the room already in state 7, the in-push bar replaces the push button and
                // the saved board image is put back on the board.
                btnPush.setVisibility(View.GONE);
                viewInPush.setVisibility(View.VISIBLE);
                // The insert runs 500 ms later rather than at once; the whiteboard child may have
                // been added only just now, by a transaction that is committed asynchronously.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String sourcePath = PrefsHelper.getString2(getAppContext(), "push_path", "");
                        wbFragment.insertImage(sourcePath);
                    }
                }, 500);
            }
            // 如果状态为4、5或7，那么白板不可编辑
            if (RoomStateHolder.Companion.getHolder().getState() == 4 ||
                    RoomStateHolder.Companion.getHolder().getState() == 5 ||
                    RoomStateHolder.Companion.getHolder().getState() == 7) {
                setWbControlsEnabled(false);
            }
        } else {
            // A student's board starts locked; state falls back to 0 when the fragment was built
            // without one.
            setWbControlsEnabled(false);
            int state = getArguments().getInt("state");                 // 推送状态
            pushId = getArguments().getString("pushId");       // 推送ID
            final InitInfo initInfo = (InitInfo) getArguments().getSerializable("initInfo");
            btnPush.setVisibility(View.GONE);                       // 隐藏推送按钮
            // In this dialog the negative button (dialog_choice_y2) confirms and runs submit, and
            // the positive button (dialog_choice_n) only closes it.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new FrameDialog.Builder(getActivity())
                            .setMessage(R.string.tag_submit_sure)
                            .setNegativeButton(R.string.dialog_choice_y2, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    submit();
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
            });

            // 如果页面不是白板布置页面，那么不显示提交批阅按钮
            if (getActivity() instanceof BroadActivity || getActivity() instanceof TestMarkActivity) {
                // Only BroadActivity and TestMarkActivity hosts show the submit button; state 4
                // shows it for plain answers, 5 and 3 for marking, -1 for an upload whose URL goes
                // back to BroadActivity.
                if (state == 4) {
                    // 如果是状态4显示提交按钮
                    btnSubmit.setVisibility(View.VISIBLE);
                } else if (state == 5 || state == 3) {
                    // 如果状态为5或3，默认按钮显示为已结束
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setEnabled(false);
                    btnSubmit.setText(getResources().getString(R.string.btn_is_over));
                    // 有MarkTag时才进入批阅
                    String tag = initInfo.getMarkTag();
                    if (!StringUtils.isEmpty(tag)) {
                        btnSubmit.setTag(tag);
                        markTag = tag;
                        // A tag equal to lastMarkedTag, which onWbSubmitted stores after a
                        // successful marking, means this marking was already sent: the button
                        // shows btn_is_submit and 300 ms later checkLastMarked redraws the
                        // student's own last answer.
                        if (tag.equals(PrefsHelper.getString2(getAppContext(), "lastMarkedTag", null))) {
                            btnSubmit.setEnabled(false);
                            btnSubmit.setText(getResources().getString(R.string.btn_is_submit));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkLastMarked();
                                }
                            }, 300);
                        } else {
                            // Otherwise marking mode starts: the button shows btn_mark, the score
                            // panel appears, the pen state is applied after 500 ms, and the image
                            // to mark is requested.
                            btnSubmit.setEnabled(true);
                            btnSubmit.setText(getResources().getString(R.string.btn_mark));
                            btnSubmit.setVisibility(View.VISIBLE);
                            viewPoint.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    wbFragment.applyPenState(true);
                                }
                            }, 500);
                            // This replaces the plain-submit listener set above, so in marking
                            // mode a click goes to submitImage(true), and only after a score is
                            // chosen.
                            btnSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // getSelectedPoint returns -1 when none of the six score
                                    // buttons has been chosen.
                                    if (getSelectedPoint() == -1) {
                                        ToastUtil.showShortToastRes(getAppContext(), R.string.tag_need_point);
                                        return;
                                    }
                                    new FrameDialog.Builder(getActivity())
                                            .setMessage(R.string.tag_submit_sure)
                                            .setNegativeButton(R.string.dialog_choice_y2, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                    submitImage(true);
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
                            });
                            // 加载待批阅的图片
                            viewLoading.setVisibility(View.VISIBLE);
                            startLoading();
                            btnAgain.setVisibility(View.GONE);
                            ClassroomCache.requestMarkedInfo(getAppContext(), LoginPrefs.getUserJid(getAppContext()), messageHandler);
                        }
                    }
                } else if (state == -1) {
                    // In state -1 the upload result is handed to BroadActivity.onImageUploaded
                    // instead of being sent through ClassroomCache.
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setText(getResources().getString(R.string.btn_submit));
                }

                // 如果做过答案，那么显示提交答案
                if (PrefsHelper.getBoolean2(getAppContext(), "isWbSubmit") &&
                        state == 4 &&
                        PrefsHelper.getString2(getAppContext(), "WbPushId", "").equals(pushId)) {
                    // 做过答案，设置成已经提交
                    onWbSubmitted();
                } else {
                    // The flag is cleared whenever the stored submission does not belong to this
                    // push in state 4; for example WbPushId p1 with pushId p2 resets it, while
                    // matching ids restore the submitted label through onWbSubmitted.
                    PrefsHelper.putBoolean(getAppContext(), "isWbSubmit", false);
                }
            }
            if (state == 7) {
                // State 7 hides the submit button whatever the host activity.
                btnSubmit.setVisibility(View.GONE);
            }
        }
        if (LoginPrefs.isTeacher(getAppContext())) {
            // 教师端在页面打开后要隐藏掉更多
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For teachers the pen and text panels are closed 500 ms after the page opens,
                    // after the child may have finished attaching.
                    wbFragment.hidePenAndTextPanels();
                }
            }, 500);
        }

        // 初始化管理页面按钮
        // 打开管理页面
        menuManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled for 500 ms so that a double tap doesn't run this twice.
                disableBriefly(menuManager);
                // The page panel opens without the edit bar, and the adapter gets a fresh list of
                // page names from the board on every opening, read after savePageData.
                groupWbList.setVisibility(View.VISIBLE);
                editView.setVisibility(View.GONE);
                wbFragment.savePageData();
                adapter.setPages(wbFragment.getPageNames());
            }
        });
        // 添加页面
        menuAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableBriefly(menuAdd);
                // The button is disabled for 500 ms around each add, so one tap adds one page.
                wbFragment.addPage();
            }
        });
        // 关闭管理页面
        contentView.findViewById(R.id.lfbl_btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupWbList.setVisibility(View.GONE);
            }
        });

        // 初始化列表控件
        final float DEFAULT_WIDGET_WIDTH = 270;     // 列表控件预设宽度
        // Columns are 1140/1280 of the screen width, less 50 dp, divided by 270 dp and truncated,
        // with at least 1; e.g. a 1280 px width where 50 dp and 270 dp are 50 and 270 px gives
        // (1140 - 50) / 270 = 4.03, so 4 columns.
        int spanCount = Math.max(1, (int) ((DisplayUtil.getScreenWidth(getActivity()) * 1140 / 1280 - DisplayUtil.dpToPx(getAppContext(), 50.0f))
                * 1.0f / DisplayUtil.dpToPx(getAppContext(), DEFAULT_WIDGET_WIDTH)));
        recyclerView.setLayoutManager(new GridLayoutManager(getAppContext(), spanCount));
        adapter = new PageListAdapter(getAppContext());
        recyclerView.setAdapter(adapter);
        // 跳转到指定页面
        adapter.setOnPageSelected(new Callback<Integer>() {
            @Override
            public void onResult(Integer integer) {
                // The board jumps to the tapped page and the panel closes.
                wbFragment.gotoPage(integer);
                groupWbList.setVisibility(View.GONE);
            }
        });
        adapter.setOnSelectionChangedListener(new BiCallback<PageListAdapter.ViewHolder, View>() {
            @Override
            public void onResult(PageListAdapter.ViewHolder viewHolder, View view) {
                // The delete button is shown only while at least one page is selected.
                btnDel.setVisibility(adapter.getSelectedCount() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        // 开启编辑状态
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode starts with the delete button hidden; the selection listener shows it
                // once a page is selected.
                adapter.setEditMode(true);
                btnDel.setVisibility(View.GONE);
                editView.setVisibility(View.VISIBLE);
            }
        });
        // 取消编辑状态
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode only hides the edit bar; the page panel stays open.
                adapter.setEditMode(false);
                editView.setVisibility(View.GONE);
            }
        });
        // 全选
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.selectAll();
            }
        });
        // 删除选择列表中的页面
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The board is given the pages currently selected in the adapter.
                wbFragment.applyPageList(adapter.getSelectedPages());
            }
        });

        // html显示图层处理
        final InitInfo initInfo = (InitInfo) getArguments().getSerializable("initInfo");
        // The HTML button is shown only when InitInfo carries non-empty HTML; each tap builds a
        // new WebPopup and keeps it in htmlDialog, which the remote toggle in handleEvent
        // dismisses.
        if (!StringUtils.isEmpty(initInfo.getHtml())) btnShow.setVisibility(View.VISIBLE);
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                htmlDialog = new WebPopup(getAppContext(), initInfo.getHtml()).show(getActivity());
            }
        });
    }

    /**
     * The view is disabled at once and re-enabled 500 ms later by a Handler on the calling thread.
     */
    private void disableBriefly(final View v) {
        // 禁用view点击一段时间
        v.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 500);
    }

    private void submit() {
        // A plain answer: submitImage with marking false saves to a new photo file and reports
        // through submitAnswer.
        submitImage(false);
    }

    /**
     * The label shows btn_is_submit_ing and the button stays disabled until the upload callbacks
     * or the handler decide the outcome; the board is saved, compressed and uploaded, then the
     * result is routed by state and by marking.
     */
    private void submitImage(final boolean marking) {
        // Nothing is saved or uploaded once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (marking) {
            viewPoint.setVisibility(View.GONE);                                        // 隐藏打分图层
        }
        // 更改按钮状态
        btnSubmit.setText(getResources().getString(R.string.btn_is_submit_ing));
        btnSubmit.setEnabled(false);
        final String redisIp = PrefsHelper.getString2(getAppContext(), "pcl_redis_ip", "");
        String savePath;
        if (marking) {
            // A marked image is saved under the cache path plus the relative path of markUrl, the
            // URL loadMarkImage stored in the arguments.
            savePath = BitmapUtil.compressBitmapFile(wbFragment.saveBoardTo(
                    StoragePaths.getCachePath(getAppContext()) +
                            ImageUrlUtil.toRelativeImagePath(getArguments().getString("markUrl"))));
        } else {
            // The plain answer path is stored as pushId@path, e.g. p9@/cache/x.jpg, which
            // checkLastMarked splits on @ and accepts only when that gives exactly two parts.
            savePath = BitmapUtil.compressBitmapFile(wbFragment.saveBoardTo(ApiRequests2.createPhotoFile(getAppContext())));
            PrefsHelper.putString(getAppContext(), "last_path", pushId + "@" + savePath);
        }
        ApiRequests2.uploadFile(getAppContext(), savePath, redisIp, new StringCallback() {
            @Override
            public void onString(String content) throws Exception {
                if (getActivity() == null || getActivity().isFinishing()) return;
                AttachBean attach = new Gson().fromJson(content, AttachBean.class);
                if (attach.getResult() == 1 && !StringUtils.isEmpty(attach.getUrl())) {
                    // State -1 sends the full URL to the host activity and skips both
                    // ClassroomCache calls.
                    if (getArguments().getInt("state") == -1) {
                        ((BroadActivity) getActivity()).onImageUploaded("http://" + redisIp + "/" + attach.getUrl());
                    } else if (marking) {
                        // 提交批阅信息
                        ClassroomCache.submitMark(
                                getAppContext(),
                                getArguments().getString("markedJid"),
                                markTag,
                                getSelectedPoint(),
                                messageHandler
                        );
                    } else {
                        // The answer URL is stored as pushId@url under last_url, which
                        // onRoomUpdate later checks before it offers the look-mark button.
                        final String type4ImageUrl = "http://" + redisIp + "/" + attach.getUrl();
                        PrefsHelper.putString(getAppContext(), "last_url", pushId + "@" + type4ImageUrl);
                        // 提交答案
                        ClassroomCache.submitAnswer(
                                getAppContext(),
                                pushId,
                                type4ImageUrl,
                                messageHandler
                        );
                        // The end time is stored as the pushId, an asterisk and the current
                        // millis.
                        PrefsHelper.putString(getAppContext(), "answer_end_time", pushId + "*" + System.currentTimeMillis());
                    }
                } else {
                    // A rejected reply takes the same path as a network failure, so the button is
                    // restored the same way.
                    this.onError(null, null);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                // Once the label is btn_is_over, a failure neither toasts nor re-enables the
                // button; otherwise the label goes back by state as in the 492 case.
                if (!btnSubmit.getText().toString().equals(getResources().getString(R.string.btn_is_over))) {
                    // 如果是已完成按钮，则不再提示
                    ToastUtil.showShortToastText(getAppContext(), getResources().getString(R.string.error_submit) + "(01010001)");
                    if (getArguments().getInt("state") == 5 ||
                            getArguments().getInt("state") == 3) {
                        btnSubmit.setText(getResources().getString(R.string.btn_mark));
                    } else {
                        btnSubmit.setText(getResources().getString(R.string.btn_submit));
                    }
                    btnSubmit.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the whiteboard child when it exists.
        if (wbFragment != null)
            wbFragment.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on the same way; the TargetApi(23) annotation marks the
        // runtime-permission callback.
        if (wbFragment != null)
            wbFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showWbImage(String url) {
        if (wbFragment != null) {
            // Does nothing when the whiteboard child hasn't been created or found.
            wbFragment.insertImage(url);
        }
    }

    public boolean isVisibleToUser() {
        // resumed is written by onResume, onPause, onHiddenChanged and setUserVisibleHint, and the
        // most recent of these calls decides the value.
        return resumed;
    }

    public WhiteBoardFragment findWbFragment() {
        // The lookup runs only while the field is null and caches the result; it searches the same
        // manager that onViewCreated adds the child to.
        if (wbFragment == null)
            wbFragment = (WhiteBoardFragment) getFragmentManager().findFragmentByTag(WhiteBoardFragment.class.toString());
        return wbFragment;
    }

    public void pushWbImage(String imageUrl) {
        // Each push gets a new pushId made of the current millis followed by generateId's string,
        // state 7, the uploaded board URL and no answer image.
        final PRoomInfo roomInfo = new PRoomInfo(getAppContext());
        roomInfo.setPushId(System.currentTimeMillis() + StringUtils.generateId());
        roomInfo.setState(7);
        roomInfo.setWbImg(imageUrl);
        roomInfo.setWbAnswerImg(null);
        RoomController.INSTANCE.startPush(getAppContext(), roomInfo, new RoomCallback() {
            @Override
            public void onSuccess(PRoomInfo roomInfo) {
                // On success the push button is hidden and re-enabled for its next showing, the
                // in-push bar appears and PushChangeEvent(true) is posted.
                btnPush.setVisibility(View.GONE);
                btnPush.setEnabled(true);
                viewInPush.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new PushChangeEvent(true));
            }

            @Override
            public void onError(@NotNull Exception error) {
                // Offers a retry through startPush with the same PRoomInfo.
                pushRoomInfo(roomInfo, this);
            }

            @Override
            public void onStart() {
                // Reached also from the error dialog's cancel button; it restores the push button
                // and the board controls that the push button's click turned off.
                btnPush.setEnabled(true);
                setWbControlsEnabled(true);
            }
        });
    }

    private void pushRoomInfo(final PRoomInfo roomInfo, final RoomCallback callback) {
        // Opens the error dialog with a retry through startPush, as used by the board push and the
        // end-push calls.
        showPushError(roomInfo, false, callback);
    }

    /**
     * The dialog cannot be dismissed by Back or outside taps; retry resends the same roomInfo to
     * the same callback, so another failure opens another dialog, and the cancel button calls
     * callback.onStart to undo the disabled state.
     */
    private void showPushError(final PRoomInfo roomInfo, final boolean retryStartPush, final RoomCallback callback) {
        new BigFrameDialog.Builder(getActivity())
                .setMessage(R.string.error_on_push)
                .setHint(R.string.hint_push_error)
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_choice_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (retryStartPush) {
                            RoomController.INSTANCE.startPushWithState(getAppContext(), roomInfo, callback);
                        } else {
                            RoomController.INSTANCE.startPush(getAppContext(), roomInfo, callback);
                        }
                        dialog.cancel();
                    }
                }).setPositiveButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                callback.onStart();
            }
        }).create().show();
    }

    public void showPushFragment(String localFile, PRoomInfo roomInfo) {
        // Any existing answer fragment is removed first, so only one is registered under the class
        // tag.
        removePushFragment();
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        // The answer fragment goes into the activity's lfb_groupview container, with the local
        // board file and the room info returned by the successful push.
        WbAnswerFragment fragment = WbAnswerFragment.newInstance(localFile, roomInfo);
        fragmentManager.beginTransaction().add(
                R.id.lfb_groupview, fragment, fragment.getClass().toString())
                .commitAllowingStateLoss();
    }

    public void removePushFragment() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        // Removes the answer fragment only when one is registered under its class tag.
        WbAnswerFragment fragment = findPushFragment();
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    public WbAnswerFragment findPushFragment() {
        // Searches the activity's fragment manager, the one showPushFragment adds to; null means
        // no answer fragment is shown.
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        return (WbAnswerFragment) fragmentManager.findFragmentByTag(WbAnswerFragment.class.toString());
    }

    // 房间数据被更新了
    public void onRoomUpdate(PRoomInfo roomInfo, UserInfo userInfo) {
        // Handles each room update for this page: state 4 shows submit, 7 hides it, and states 5
        // and 3 run the student marking logic, which either starts marking or ends the round by
        // auto-submitting, locking the board and showing the answer popup.
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        // Every update replaces pushId, which later comparisons with WbPushId and last_url use.
        pushId = roomInfo.getPushId();
        // 如果自己被改变了状态，那么恢复自己的状态
        if (roomInfo.getState() == 4) {
            // State 4 only shows the button; label and enabled state stay as they were.
            btnSubmit.setVisibility(View.VISIBLE);
        } else if (roomInfo.getState() == 5 ||
                roomInfo.getState() == 3) {
            // The state is written back into the arguments, where the handler, submitImage and
            // onWbSubmitted read it.
            getArguments().putInt("state", roomInfo.getState());
            // For teachers, states 5 and 3 only update the stored state.
            if (!LoginPrefs.isTeacher(getAppContext())) {
                // 如果可以查看批阅结果，那么显示批阅结果按钮
                if (roomInfo.isMarked() && !markLoaded) {
                    // Set before checking last_url, so even when no button gets shown this block
                    // does not run again.
                    markLoaded = true;
                    // 查看最后提交的图片
                    String lastUrl = PrefsHelper.getString2(getAppContext(), "last_url", null);
                    String answerPushId, imagePath;
                    if (lastUrl != null) {
                        String[] params = lastUrl.split("@");
                        if (params.length == 2) {
                            answerPushId = params[0];
                            imagePath = params[1];
                            // 当本次提交的ID和答案ID不一致时，不显示
                            if (answerPushId.equals(pushId) &&
                                    PrefsHelper.getString2(getAppContext(), "WbPushId", "").equals(pushId)) {
                                btnLookMark.setVisibility(View.VISIBLE);
                                final String finalImagePath = imagePath;
                                btnLookMark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (clickEnabled) {
                                            // Taps are ignored for 2000 ms after each accepted
                                            // one.
                                            clickEnabled = false;
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    clickEnabled = true;
                                                }
                                            }, 2000);
                                            WbAnswerBean bean = new WbAnswerBean();
                                            // The popup shows the preview form of the student's
                                            // own uploaded URL.
                                            bean.setUserWbImg(ImageUrlUtil.toPreviewImageUrl(finalImagePath));
                                            List<WbAnswerBean> beans = new ArrayList<>();
                                            beans.add(bean);
                                            new AnswerPushPopup(getAppContext(), 0, beans, true, false)
                                                    .showPopup(getActivity());
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                // 需要提交批阅
                if (roomInfo.getMarkTag() != null && userInfo != null && userInfo.getMarkedBean() != null && roomInfo.getMarkTag().equals(userInfo.getMarkedBean().getMarkTag())) {
                    // Marking is needed only when the room's mark tag is non-null and equals the
                    // tag of the user's marked bean; otherwise the else branch treats the update
                    // as the end of the round.
                    markTag = roomInfo.getMarkTag();
                    // A null tag means this is the first such update; while the tag is set, later
                    // updates skip this setup, and the else branch clears the tag again.
                    if (btnSubmit.getTag() == null) {
                        // 第一次POST过来
                        btnSubmit.setTag(roomInfo.getMarkTag());
                        // Same already-marked test as in onViewCreated, without its delays; the
                        // last answer is redrawn only when the room says marked and it hasn't been
                        // drawn yet.
                        if (markTag.equals(PrefsHelper.getString2(getAppContext(), "lastMarkedTag", null))) {
                            btnSubmit.setEnabled(false);
                            btnSubmit.setText(getResources().getString(R.string.btn_is_submit));
                            if (roomInfo.isMarked() && !answerLoaded) {
                                checkLastMarked();
                            }
                        } else {
                            btnSubmit.setEnabled(true);
                            btnSubmit.setText(getResources().getString(R.string.btn_mark));
                            // The pen state is applied at once here, whereas onViewCreated delays
                            // it by 500 ms.
                            wbFragment.applyPenState(true);
                            btnSubmit.setVisibility(View.VISIBLE);
                            viewPoint.setVisibility(View.VISIBLE);
                            btnSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getSelectedPoint() == -1) {
                                        ToastUtil.showShortToastRes(getAppContext(), R.string.tag_need_point);
                                        return;
                                    }
                                    new FrameDialog.Builder(getActivity())
                                            .setMessage(R.string.tag_submit_sure)
                                            .setNegativeButton(R.string.dialog_choice_y2, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                    submitImage(true);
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
                            });
                        }

                        // 加载待批阅的图片
                        viewLoading.setVisibility(View.VISIBLE);
                        // The image to mark is requested again; its reply reaches the handler as
                        // 391 or 392.
                        btnAgain.setVisibility(View.GONE);
                        startLoading();
                        ClassroomCache.requestMarkedInfo(getAppContext(), LoginPrefs.getUserJid(getAppContext()), messageHandler);
                    }
                } else {
                    // 不需要提交批阅，默认提交答案
                    if (btnSubmit.isEnabled()) {
                        // A still enabled button means nothing has been sent: with no tag the
                        // plain answer is submitted; with a tag and the btn_mark label the marking
                        // is submitted with the current selection, and the tag is cleared either
                        // way.
                        if (btnSubmit.getTag() == null) {
                            // 第一次POST过来
                            submit();
                        } else {
                            if (btnSubmit.getText().toString().equals(getResources().getString(R.string.btn_mark))) {
                                submitImage(true);
                            }
                            btnSubmit.setTag(null);
                        }
                    }
                    // The board is locked and the label becomes btn_is_over; a submit started
                    // above finishes later under that label, so onWbSubmitted only records
                    // WbPushId and shows no toast.
                    wbFragment.applyPenState(false);
                    if (roomInfo.isMarked() && !answerLoaded) {
                        checkLastMarked();
                    }
                    btnSubmit.setText(getResources().getString(R.string.btn_is_over));
                    // 状态为3时，3秒后退出页面
                    if (getArguments().getInt("state") == 3) {
                        // In state 3 the activity is finished 3000 ms later, if it is still alive
                        // then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().finish();
                                }
                            }
                        }, 3000);
                    }
                    // 显示答案
                    if (roomInfo.getWbAnswerImg() != null) {
                        // 当前推送与要显示的推送不一样，那么才会重新生成弹窗提示
                        if (wbAnswerView != null && wbAnswerView.isPopupShowing()) {
                            // Same answer URL already showing: the method returns here, leaving
                            // the popup open and skipping the loading stop and cancel below.
                            if (wbAnswerView.getCurrentImageUrl().equals(roomInfo.getWbAnswerImg())) {
                                return;
                            } else {
                                wbAnswerView.dismissPopup();
                            }
                        }
                        // The popup bean carries the student and answer image from the room info,
                        // plus the marker's name and score when the room says marked.
                        WbAnswerBean bean = new WbAnswerBean();
                        bean.setUserId(roomInfo.getStudentId());
                        bean.setUserName(roomInfo.getStudentName());
                        bean.setUserWbImg(roomInfo.getWbAnswerImg());
                        if (roomInfo.isMarked()) {
                            // 当被批阅，那么显示批阅者信息
                            bean.setMarkJid("xman");
                            bean.setMarkName(roomInfo.getMarkName());
                            bean.setMarkPoint(roomInfo.getMarkScore());
                        }
                        List<WbAnswerBean> list = new ArrayList<>();
                        list.add(bean);
                        // The new popup is kept so the next update can compare its image URL.
                        wbAnswerView = new AnswerPushPopup(getAppContext(), 0, list, true, true);
                        wbAnswerView.showPopup(getActivity());
                    } else {
                        // With no answer image in the update, any open answer popup is closed.
                        if (wbAnswerView != null && wbAnswerView.isPopupShowing()) {
                            wbAnswerView.dismissPopup();
                        }
                    }
                    // 答案已显示，停止加载
                    stopLoading();
                    // The loading layer is closed and a running mark-image download cancelled;
                    // loadMarkImage's onError ignores errors whose text contains Canceled, so the
                    // cancel does not bring up the retry button.
                    viewLoading.setVisibility(View.GONE);
                    if (httpTask != null)
                        httpTask.cancel();
                }
            }
        } else if (roomInfo.getState() == 7) {
            btnSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Used after recording, after ending a push and on teacher start-up; besides the push button's
     * visibility it always re-enables the board controls.
     */
    private void updatePushView() {
        // 只有类型为2的用户显示推送按钮
        if (LoginPrefs.getUserType(getAppContext()) != 2) {
            btnPush.setVisibility(View.GONE);
        } else {
            btnPush.setVisibility(View.VISIBLE);
        }
        setWbControlsEnabled(true);
    }

    public void onPushStateChanged(boolean start) {
        // When a push stops, the push view is restored unless the whiteboard is recording;
        // onRecordFinished restores it later.
        if (!start && !wbFragment.isRecording()) {
            updatePushView();
        }
        // When the room holder's state is 0, the in-push bar is hidden whatever start is.
        if (RoomStateHolder.Companion.getHolder().getState() == 0) {
            viewInPush.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread; shows the push button when the event's isOpen is true and
     * hides it otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event) {
        if (event.isOpen) {
            btnPush.setVisibility(View.VISIBLE);
        } else {
            btnPush.setVisibility(View.GONE);
        }
    }

    public Bitmap getWbScreenshot() {
        // Returns null when no whiteboard child exists.
        if (wbFragment != null)
            return wbFragment.getBoardScreenshot();
        else
            return null;
    }

    public String getWbPath(String compressPath) {
        // Saves the board to the given path and returns the child's result, or null when there is
        // no child.
        if (wbFragment != null)
            return wbFragment.saveBoardTo(compressPath);
        else
            return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Open whiteboard panels are closed whenever the fragment pauses.
        wbFragment.closeAllPanels();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (wbFragment != null) {
            // The child is told about visibility changes, since hiding this fragment does not
            // pause it.
            wbFragment.onVisibilityChanged(!hidden);
        }
        resumed = !hidden;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // resumed follows the hint as read back after the superclass has stored it.
        resumed = getUserVisibleHint();
    }

    public void pauseWb() {
        // Closes the whiteboard panels without changing resumed.
        wbFragment.closeAllPanels();
    }

    /**
     * Read by isVisibleToUser; starts false until one of the lifecycle methods sets it.
     */
    boolean resumed;

    /**
     * Called for the 491 receipt and from onViewCreated to restore an earlier submission; the
     * result depends on the button label and on the state argument.
     */
    public void onWbSubmitted() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // With btn_is_over showing, the receipt only records this pushId as answered, which the
        // look-mark check in onRoomUpdate requires.
        if (btnSubmit.getText().toString().equals(getResources().getString(R.string.btn_is_over))) {
            // 提交按钮已经变成结束，不再提示
            PrefsHelper.putString(getAppContext(), "WbPushId", pushId);
        } else {
            if (getArguments().getInt("state") == 5
                    || getArguments().getInt("state") == 3) {
                // In states 5 and 3 this is a marking receipt: the tag is stored as lastMarkedTag
                // so a re-created page shows it as sent, and the board is locked.
                ToastUtil.showShortToastRes(getAppContext(), R.string.btn_is_mark_success);
                PrefsHelper.putString(getAppContext(), "lastMarkedTag", markTag);
                wbFragment.applyPenState(false);
                // 状态为3时直接退出页面
                if (getArguments().getInt("state") == 3) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                } else {
                    // In state 5 the student's own last answer is drawn back on the board; state 3
                    // finishes the activity instead.
                    checkLastMarked();
                }
            } else {
                // A plain answer is recorded with isWbSubmit and WbPushId, which onViewCreated
                // checks to restore the submitted label.
                PrefsHelper.putBoolean(getAppContext(), "isWbSubmit", true);
                ToastUtil.showShortToastRes(getAppContext(), R.string.btn_is_submit_success);
                PrefsHelper.putString(getAppContext(), "WbPushId", pushId);
            }
            // Both receipt kinds leave the button disabled with btn_is_submit, even after finish
            // was requested for state 3.
            btnSubmit.setEnabled(false);
            btnSubmit.setText(getResources().getString(R.string.btn_is_submit));
        }
    }

    /**
     * 载入批阅图片
     * @throws Exception
     */
    private void loadMarkImage(String url) throws Exception {
        // The URL is stored before the download starts; submitImage(true) builds its save path
        // from it, and onError builds the temp file name from it.
        getArguments().putString("markUrl", url);                   // 向服务器提交时能用得上
        // The returned call is kept in httpTask so onRoomUpdate and onDestroy can cancel it; the
        // callbacks drop their work once the activity is gone.
        httpTask = FileDownloader.download(getActivity(), url, new FileDownloader().new DownloadCallback() {
            @Override
            public void onDone() {
                // Cleared first in each callback, so httpTask is null whenever no download is
                // running.
                httpTask = null;
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                stopLoading();
                viewLoading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError(Exception ex) {
                httpTask = null;
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Errors whose text contains Canceled come from cancelling and pass silently;
                // others delete the partial file named from markUrl plus .temp in the cache path
                // and show the retry button.
                if (!ex.toString().contains("Canceled")) {
                    try {
                        FileUtil.deleteFile(StoragePaths.getCachePath(getAppContext()) +
                                StringUtils.toFileName(getArguments().getString("markUrl")) + ".temp");
                    } catch (Exception e) {
                        Logger.logError(getClass() + "- " + e.toString());
                    }
                    showAgainButton();
                }
            }

            @Override
            public void onSaved(final File saveFile) {
                httpTask = null;
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // The canvas is cleared and the downloaded image fitted onto it; the student's
                // marks are drawn over this image and saved by submitImage(true).
                viewLoading.setVisibility(View.GONE);
                stopLoading();
                wbFragment.clearCanvas();
                wbFragment.insertImageFit(saveFile.getAbsolutePath());
            }
        }, 3000L, 5000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The download is cancelled and the bus unregistered before the fragments are removed.
        if (httpTask != null) httpTask.cancel();
        unregisterBus();
        // Both the answer fragment and the whiteboard child are removed from the activity's
        // manager, each in its own try, so a failure in one removal does not skip the other.
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        WbAnswerFragment fragment = findPushFragment();
        if (fragment != null) {
            try {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (wbFragment != null) {
            try {
                fragmentManager.beginTransaction().remove(wbFragment).commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    final void showAgainButton() {
        // The retry button shows at once and the animation stops 500 ms later; the loading layer
        // itself stays visible.
        btnAgain.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoading();
            }
        }, 500);
    }

    private int getSelectedPoint() {
        // Checks the buttons from 0 to 5 and returns the first disabled one, or -1 when all six
        // are enabled.
        int rightPoint = -1;
        if (!btnPoint0.isEnabled()) {
            rightPoint = 0;
        } else if (!btnPoint1.isEnabled()) {
            rightPoint = 1;
        } else if (!btnPoint2.isEnabled()) {
            rightPoint = 2;
        } else if (!btnPoint3.isEnabled()) {
            rightPoint = 3;
        } else if (!btnPoint4.isEnabled()) {
            rightPoint = 4;
        } else if (!btnPoint5.isEnabled()) {
            rightPoint = 5;
        }
        return rightPoint;
    }

    private void startLoading() {
        // The image's background must be an AnimationDrawable; it is stored so stopLoading can
        // stop the same instance.
        loadingAnim = (AnimationDrawable) imgAnim.getBackground();
        loadingAnim.start();
    }

    final void stopLoading() {
        // Does nothing if startLoading has never run.
        if (loadingAnim != null)
            loadingAnim.stop();
    }

    /**
     * 检查最后一次提交的答案，
     * 推送ID与本次相同时，显示到白板上
     */
    private void checkLastMarked() {
        // Runs only until an answer has been drawn; last_path holds pushId@path from the last
        // plain submit, compared with the pushId argument, not the field onRoomUpdate overwrites.
        // E.g. p4@/path/a.jpg with pushId p4 redraws it, p3@... leaves the flag false for a later
        // call.
        if (!answerLoaded) {
            String lastUrl = PrefsHelper.getString2(getAppContext(), "last_path", null);
            String answerPushId, imagePath;
            if (lastUrl != null) {
                String[] params = lastUrl.split("@");
                if (params.length == 2) {
                    answerPushId = params[0];
                    imagePath = params[1];
                    // 当本次提交的ID和答案ID不一致时，不显示
                    if (answerPushId.equals(getArguments().getString("pushId"))) {
                        answerLoaded = true;
                        wbFragment.clearCanvas();
                        wbFragment.insertImageFit(imagePath);
                    }
                }
            }
        }
    }

    private void setWbControlsEnabled(boolean b) {
        // Editing, the page bar and the top menu are always switched together.
        if (b) {
            wbFragment.setEditable(true);
            wbFragment.setPageBarVisible(true);
            menuView.setVisibility(View.VISIBLE);
        } else {
            wbFragment.setEditable(false);
            wbFragment.setPageBarVisible(false);
            menuView.setVisibility(View.GONE);
        }
    }

    public boolean isRecording() {
        // True between the record listener's start and finish callbacks.
        return recording;
    }

    public void showWhiteView() {
        // Safe to call before the view exists; it then does nothing.
        if (whiteView != null)
            whiteView.setVisibility(View.VISIBLE);
    }


    /**
     * 注册eventBus
     */
    protected void registerBus() {
        // Registers this fragment for both eventSubscribe methods on the default bus.
        EventBus.getDefault().register(this);
    }

    protected void unregisterBus() {
        // Must pair with registerBus; called from onDestroy.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(ActionEvent event) {
        // Teachers get every event; students only when the room holder's state is below 1 and the
        // screen is not locked, since && binds before ||, e.g. state 0 unlocked is handled, state
        // 0 locked dropped.
        if (LoginPrefs.isTeacher(getAppContext()) ||
                RoomStateHolder.Companion.getHolder().getState() < 1 && !RoomStateHolder.Companion.getHolder().isLocked()) { // 或者不在教学中且未锁屏
            handleEvent(event);
        }
    }

    public void handleEvent(ActionEvent event) {
        // Types -1, 3, 4 and 5 go to the whiteboard; type -2 is handled only with code 20, and any
        // other type or code is dropped.
        switch (event.type) {
            case -1:
            case 3:
            case 4:
            case 5:
                if (wbFragment != null) {
                    wbFragment.handleEvent(event);
                }
                break;
            case -2:
                if (event.code == 20) {
                    // Values 1 and 2 press the add and manage buttons, 12 closes the page panel or
                    // else goes to the board, 13 presses submit when it is visible, and 14 toggles
                    // the HTML popup; other values go to the board.
                    switch (event.value) {
                        case 1:
                            menuAdd.callOnClick();
                            break;
                        case 2:
                            menuManager.callOnClick();
                            break;
                        case 12:
                            if (groupWbList.getVisibility() == View.VISIBLE) {
                                groupWbList.setVisibility(View.GONE);
                            } else {
                                if (wbFragment != null) {
                                    wbFragment.handleEvent(event);
                                }
                            }
                            break;
                        case 13:
                            // Only visibility is checked here; callOnClick invokes the listener
                            // directly.
                            if (btnSubmit.getVisibility() == View.VISIBLE) {
                                btnSubmit.callOnClick();
                            }
                            break;
                        case 14:
                            // The popup is dismissed when showing, otherwise opened through the
                            // HTML button when that button is visible.
                            if (htmlDialog != null && htmlDialog.isShowing()) {
                                htmlDialog.dismiss();
                            } else {
                                if (btnShow.getVisibility() == View.VISIBLE) btnShow.callOnClick();
                            }
                            break;
                        default:
                            if (wbFragment != null) {
                                wbFragment.handleEvent(event);
                            }
                            break;
                    }
                }
                break;
        }
    }

    public void onPushStateUpdate(PRoomInfo roomInfo) {
        // 恢复操作
        if (roomInfo.getState() == 7) {
            if (viewInPush.getVisibility() == View.GONE) {
                btnPush.setVisibility(View.GONE);
                btnPush.setEnabled(true);
                viewInPush.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new PushChangeEvent(true));
                ImagePageFragment frag = ImagePageFragment.findImageFragment(getActivity());
                if (frag != null) frag.setWbButtonVisible(false);
            }
        }
    }
}
