/*
 * Hosts a whiteboard drawing surface and wires a toolbar, multi-page storage, photo and album
 * import with cropping, and screen recording around it. Pages are 1-based. Switching, adding or
 * stopping first writes the board's current data and a screenshot through PageStorage, then clears
 * the board. Stored pages are reloaded on a background thread behind a loading overlay. The total
 * page count lives in the fragment arguments and is also written to PageStorage in onStop, so
 * onViewCreated can restore it. Image import runs permission, then camera or album, then crop,
 * then a delayed load. The chosen file path is handed between steps through the private "wb"
 * preferences. Recording runs an audio permission check and a three-second countdown made of
 * delayed tasks. The view fields are only set in onViewCreated, so nearly every other method needs
 * it to have run first.
 */
package com.fenvolio.whiteboard.board;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.SizeBucket;

import com.obvivan.tools.permission.FragmentPermissionUtils;
import com.obvivan.tools.popup.NormalDialog;
import com.obvivan.tools.util.BitmapUtil;
import com.obvivan.tools.util.ButtonDelayUtil;
import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.videotapetest.recorder2.ScreenRecordController;
import com.fenvolio.whiteboard.DimenRes;
import com.fenvolio.whiteboard.LayoutIds;
import com.fenvolio.whiteboard.StringRes;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.WhiteboardDrawables;
import com.fenvolio.whiteboard.callback.PageCallback;
import com.fenvolio.whiteboard.popup.EraserPopup;
import com.fenvolio.whiteboard.popup.ImagePopup;
import com.fenvolio.whiteboard.popup.PenBoxPopup;
import com.fenvolio.whiteboard.popup.ShapePopup;
import com.fenvolio.whiteboard.popup.TextBoxPopup;
import com.fenvolio.whiteboard.popup.TextInputPopup;
import com.fenvolio.whiteboard.util.DimensionUtil;
import com.fenvolio.whiteboard.util.PageStorage;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.core.view.WhiteBoardView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Most fields and helpers are package-private, which lets the same-package listener and task
 * classes that are built with this instance read and change them.
 */
public class WhiteBoardFragment extends Fragment {

    /** 初始化数据存储 key。*/
    private static final String KEY_INIT_INFO = "initInfo";
    /** 总页数存储 key。*/
    private static final String KEY_PAGE_NUM = "pageNum";

    /** SP 文件名。*/
    private static final String KEY_SP = "wb";

    /** 图片路径。*/
    private static final String KEY_IMAGE_PATH = "wb_img_path";

    /** 请求码：拍照后裁切。*/
    static final int REQUEST_TAKE_PHOTO = 1301;
    /** 请求码：选择图片后裁切。*/
    static final int REQUEST_PICK_IMAGE = 1302;
    /** 请求码：拍照后直接载入。*/
    private static final int REQUEST_CAPTURE_IMAGE = 1303;
    /** 请求码：裁切图片。*/
    private static final int REQUEST_CROP = 6709;

    /** 最大页码。*/
    private static final int MAX_PAGE_NUM = 10;

    /** 录屏文件缓存目录。*/
    private static final String SAVE_PATH = "p_cache";

    /**
     * Permission request code matched in onRequestPermissionsResult; a grant there leads to
     * openCamera.
     */
    private static final int REQUEST_CODE_CAMERA = 2001;
    /**
     * Permission request code for the microphone; a grant in onRequestPermissionsResult leads to
     * startRecording.
     */
    private static final int RECORD_AUDIO_REQUEST_CODE = 2003;

    /////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取快照
     * @return
     */
    public Bitmap getBoardScreenShot() {
        // Delegates to the board view, so it needs onViewCreated to have run; before that wbView
        // is null.
        return wbView.getScreenShoot();
    }

    /** 主容器。*/
    ViewGroup rootView;
    /** 白板容器。*/
    WhiteBoardView wbView;

    //region  ------  回调 ------
    /**
     * 操作回调
     */
    PageCallback actionCallback;

    /**
     * 设置操作回调
     *
     * @param callback
     */
    public void setActionCallback(PageCallback callback) {
        // May be null; startRecording only calls refresh on it when it is set.
        this.actionCallback = callback;
    }
    //endregion;

    /////////////////////////////////////////////////////////////////////////////////////
    // ↓↓↓------加载中------↓↓↓
    //region  ------  加载中 ------
    /** 加载中样式。*/
    View wbLoadV;
    /** 加载中动画。*/
    ImageView animIV;
    /** 加载中动画体。*/
    AnimationDrawable anim;

    /** 加载动画的显示时长*/
    private static final int MID_LOAD_DURATION_TIME = 1000;

    /**
     * 显示加载中
     */
    final void showLoading(){
        // Uses the delayed variant, so StopAnimationTask is posted to run MID_LOAD_DURATION_TIME
        // (1000 ms) later.
        showLoadingState(true);
    }

    /**
     * 显示加载中
     */
    final void showLoadingState(boolean isDelay) {
        wbLoadV.setVisibility(View.VISIBLE);
        // The cast needs animIV's background to be an AnimationDrawable. The reference is kept in
        // anim so hideLoading can stop the same drawable.
        anim = (AnimationDrawable) animIV.getBackground();
        anim.start();
        //设置中间加载点加载时长
        if(isDelay) {
            // With isDelay false, as in the first-page load in onViewCreated, nothing here
            // schedules the overlay to stop. The no-argument Handler posts to the looper of the
            // calling thread.
            new Handler().postDelayed(new StopAnimationTask(this), MID_LOAD_DURATION_TIME);
        }
    }

    /**
     * 隐藏加载中
     */
    final void hideLoading(){
        // Safe to call before any loading was shown, because anim is null-checked and only stopped
        // while it is running.
        this.wbLoadV.setVisibility(View.GONE);
        if (this.anim != null && this.anim.isRunning()) {
            this.anim.stop();
        }
    }


    //endregion  ------  加载中 ------
    // ↑↑↑------加载中------↑↑↑

    // ↓↓↓------翻页控制------↓↓↓
    //region  ------  翻页控制 ------
    /** 翻页。*/
    View pageV;
    /** 上一页。*/
    ImageButton btnPageLeft;
    /** 下一页。*/
    ImageButton btnPageRight;
    /** 页码。*/
    TextView tvPage;
    /** 当前页码。*/
    int currPageIndex = 1;
    /** 总页数。*/
    int pageCount = 1;

    boolean undoRedoReady = true;

    /**
     * 显示上一页，下一页按钮
     * @param isShow
     */
    public void setPageVisible(boolean isShow){
        // Returns quietly when called before onViewCreated has found the pager view.
        if (pageV == null) {
            return;
        }
        pageV.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
    }

    /**
     * The previous-page button is disabled only on page 1, since pages are numbered from 1.
     */
    final void updateLeftButton(){
        if(currPageIndex == 1) {
            btnPageLeft.setEnabled(false);
        }else{
            btnPageLeft.setEnabled(true);
        }
    }

    /**
     * The next-page button is disabled only on the last page. For example, 3/3 disables it and 2/3
     * enables it.
     */
    final void updateRightButton(){
        if(currPageIndex == pageCount) {
            btnPageRight.setEnabled(false);
        }else{
            btnPageRight.setEnabled(true);
        }
    }

    /**
     * 切换到指定页
     *
     * @param page
     */
    public void goToPage(final int page) {
        // Always saves the page being left before moving.
        switchPage(page, true);
    }

    /**
     * 切换到指定页
     *
     * @param page
     * @param saveCurrent 是否先保存当前页数据
     */
    public void switchPage(final int page, boolean saveCurrent) {
        // Only a target beyond the existing count is checked against the cap. With pageCount 10
        // and page 11, a toast is shown and the method returns with nothing saved or changed.
        if (page > pageCount) {
            if (checkPageLimit()) {
                return;
            }
        }

        // 保存当前页数据
        if (saveCurrent) {
            // Runs before currPageIndex changes, so the board's data is written to the page being
            // left.
            savePageImage(currPageIndex, wbView.getPageData());
        }

        // 翻页
        currPageIndex = page;
        // Any target above pageCount becomes exactly pageCount + 1, so no gaps appear. For
        // example, pageCount 3 and page 7 give a new page shown as 4/4.
        boolean isNew = false;
        if (currPageIndex > pageCount) {
            isNew = true;
            pageCount++;
            currPageIndex = pageCount;
        }
        // The board is cleared for both new and existing pages. Existing pages are refilled later
        // by DelayedLoadThread.
        wbView.clearPage();
        tvPage.setText(currPageIndex + "/" + pageCount);

        // A new page has nothing stored, so no overlay or load is started for it.
        if (!isNew) {
            showLoading();

            // 延迟加载当前页数据
            new DelayedLoadThread(this).start();
        }

        // 显示当前页数
        updateLeftButton();
        // The count is written to the arguments on every switch, even when it has not changed.
        savePageNum(pageCount);

        updateRightButton();
    }

    /**
     * 页数是否超过上限。
     *
     * @return
     */
    boolean checkPageLimit() {
        // A true result means the action must be blocked, and the toast is shown as a side effect.
        // Through addPage and switchPage the count can therefore not grow past 10.
        if (pageCount >= MAX_PAGE_NUM) {
            ToastUtil.showShort(getActivity(), StringRes.wb_num_full);
            return true;
        }
        return false;
    }

    /**
     * 获取全部页数据图片路径。
     *
     * @return
     */
    public List<String> getPageList() {
        // Passes the current pageCount so storage knows how many entries to return. Needs an
        // attached activity.
        return PageStorage.loadPageInfos(getActivity().getApplicationContext(), pageCount);
    }

    /**
     * 新增页面
     */
    public void addPage() {
        // 检查页数限制
        if (checkPageLimit()) {
            return;
        }

        // 保存当前页数据并翻到新页
        savePageImage(currPageIndex, wbView.getPageData());
        // Unlike switchPage, this always appends at the end and starts no loading overlay. It
        // saves the current page, grows and stores the count, then shows the new empty page.
        pageCount++;
        savePageNum(pageCount);
        currPageIndex = pageCount;
        wbView.clearPage();
        tvPage.setText(currPageIndex + "/" + pageCount);

        // 显示当前页数
        updateLeftButton();

        updateRightButton();
    }

    /**
     * 保存数据到指定页。
     *
     * @param page
     * @param pageData
     */
    void savePageImage(int page, String pageData) {
        // After the page data, saveCurrentPage records a fresh screenshot keyed by currPageIndex.
        // Every caller in this class passes currPageIndex as page, so both writes land on the same
        // page.
        PageStorage.savePage(getActivity().getApplicationContext(), page, pageData);

        // 保存当前页信息
        saveCurrentPage();
    }

    /**
     * 保存当前页数据。
     */
    public void reloadCurrentPage() {
        // Writes the on-screen board back to storage for the current page. Nothing is read back
        // in.
        savePageImage(currPageIndex, wbView.getPageData());
    }

    /**
     * 读取指定页的数据。
     */
    String loadPageImage(int page) {
        // Returns null when the fragment is detached or its activity is finishing. onViewCreated
        // treats null as "page 1 has no stored data".
        if (getActivity() != null && !getActivity().isFinishing()) {
            return PageStorage.loadPage(getActivity().getApplicationContext(), page);
        }

        return null;
    }

    /**
     * 保存当前页面信息到本地。
     */
    public void saveCurrentPage() {
        // Each call writes a new timestamped JPEG through saveScreenshotToCache and records that
        // path for the current page.
        PageStorage.savePageInfo(getActivity().getApplicationContext(), currPageIndex, saveScreenshotToCache());
    }

    /**
     * 删除指定页面。
     *
     * @param pages
     */
    public synchronized void deletePages(List<Integer> pages) {
        // Holds both the instance monitor and the class-wide monitor while the count and index
        // change.
        synchronized (WhiteBoardFragment.class) {
            // 删除指定页
            pageCount = PageStorage.removePages(getActivity().getApplicationContext(), pages, pageCount);
            savePageNum(pageCount);
            // 默认显示第一页
            currPageIndex = 1;
            // Passes false because currPageIndex is already 1. Saving here would write the
            // pre-deletion board over the new page 1.
            switchPage(currPageIndex, false);
        }
    }

    //endregion  ------  翻页控制 ------
    // ↑↑↑------翻页控制------↑↑↑

    // ↓↓↓------标题栏------↓↓↓
    //region  ------  标题栏 ------
    /** 后退/关闭。*/
    View btnBack;
    /** 清空当前页。*/
    View btnClear;
    /** 输入文字。*/
    View btnTxt;
    /** 添加形状。*/
    View btnShape;
    /** 文字输入区域。*/
    View txtView;
    /** 画笔颜色选择Color。*/
    ImageView imgP;
    /** 选择文字Color。*/
    ImageView imgTxt;
    /** 后退，撤销。*/
    View btnUndo;
    /** 前进。*/
    View btnRedo;
    /** 图片容器。*/
    ViewGroup imgView;

    /**
     * When requestAudio returns true, recording starts at once. Otherwise startRecording is
     * reached from onRequestPermissionsResult after a grant.
     */
    final void checkRecordPermission(){
        boolean hasPermission = FragmentPermissionUtils.requestAudio(this, RECORD_AUDIO_REQUEST_CODE);
        if (hasPermission) {
            startRecording();
        }
    }

    /** 浏览手型。*/
    View btnHand;
    /** 画笔手型。*/
    View btnPen;

    //橡皮擦View
    View btnEraser;
    //添加图片
    View btnImg;
    //保存截屏
    View btnSave;

    /**
     * Maps the selected shape ids 4 to 9 to their pressed icons, for example 6 to the circle. Any
     * other id leaves the button's background unchanged.
     */
    final void setShapePressed(){
        switch (ShapePopup.getSelectedShape()) {
            case 4:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_segment_pressed);
                break;
            case 5:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_ellipse_pressed);
                break;
            case 6:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_circle_pressed);
                break;
            case 7:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_triangle_pressed);
                break;
            case 8:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_rectangle_pressed);
                break;
            case 9:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_hexagon_pressed);
                break;
            default:
                break;
        }
    }

    /**
     * Same id-to-icon mapping as setShapePressed, but with the default icons.
     */
    private void setShapeDefault(){
        switch (ShapePopup.getSelectedShape()) {
            case 4:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_segment_default);
                break;
            case 5:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_ellipse_default);
                break;
            case 6:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_circle_default);
                break;
            case 7:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_triangle_default);
                break;
            case 8:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_rectangle_default);
                break;
            case 9:
                btnShape.setBackgroundResource(WhiteboardDrawables.whiteboard_hexagon_default);
                break;
            default:
                break;
        }
    }

    /**
     * Puts every tool button back to its default icon, hides the text input area and the image
     * picker, then lets the board refresh its working state.
     */
    final void resetToolButtons(){
        btnHand.setBackgroundResource(WhiteboardDrawables.whiteboard_btn_mover_default);
        setShapeDefault();
        btnPen.setBackgroundResource(WhiteboardDrawables.whiteboard_btn_brushes_default);
        btnEraser.setBackgroundResource(WhiteboardDrawables.whiteboard_btn_eraser_default);
        btnTxt.setBackgroundResource(WhiteboardDrawables.whiteboard_btn_word_default);
        txtView.setVisibility(View.GONE);

        // 隐藏图片选择器
        imgView.setVisibility(View.GONE);

        // 重置白板工作状态
        wbView.updateView();
    }

    //endregion  ------  标题栏 ------
    // ↑↑↑------标题栏------↑↑↑

    // ↓↓↓------初始化信息------↓↓↓
    //region  ------  初始化信息 ------
    /** 初始数据信息。*/
    InitInfo initInfo = null;

    /**
     * 获取初始化信息
     *
     * @return
     */
    final InitInfo getInitInfo() {
        // Read lazily from the arguments set in newInstance. A fragment created without them has
        // no arguments, and this call fails.
        if (initInfo == null) {
            initInfo = (InitInfo) getArguments().getSerializable(KEY_INIT_INFO);
        }
        return initInfo;
    }

    //endregion  ------  初始化信息 ------
    // ↑↑↑------初始化信息------↑↑↑

    // ↓↓↓------SP数据------↓↓↓
    //region  ------  SP数据 ------
    /** 本地数据存储。*/
    SharedPreferences sp;

    /**
     * 保存总页数。
     *
     * @param pageNum
     */
    void savePageNum(int pageNum) {
        // Stored in the arguments bundle rather than in SharedPreferences. The framework keeps
        // fragment arguments when it recreates the fragment.
        getArguments().putInt(KEY_PAGE_NUM, pageNum);
    }

    /**
     * 获取总页数。
     */
    public int getPageNum() {
        // Falls back to 1 when no count has been stored yet.
        return getArguments().getInt(KEY_PAGE_NUM, 1);
    }

    /**
     * Opens the private "wb" preferences once and caches them. They carry KEY_IMAGE_PATH from
     * cropImage or the camera launch into onActivityResult.
     */
    final SharedPreferences getPrefs() {
        if (this.sp == null) {
            sp = getActivity().getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        }
        return this.sp;
    }

    /**
     * 保存当前屏幕截图
     *
     * @return 截图路径
     */
    private String saveScreenshotToCache() {
        // The cache path is joined directly, so it must end with a separator. For example,
        // "/cache/" gives "/cache/wbl_<millis>.jpg".
        String path = getInitInfo().getCachePath() + "wbl_" + System.currentTimeMillis() + ".jpg";
        BitmapUtil.compressAndSaveBitmap(path, wbView.getBoardBitmap());
        return path;
    }

    //endregion  ------  SP数据 ------
    // ↑↑↑------SP数据------↑↑↑

    //region  ------  View生命周期 ------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragment_white_board, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // DimensionUtil is initialized here, before any view or popup is created.
        super.onCreate(savedInstanceState);
        // 初始化尺寸数据
        DimensionUtil.init(getActivity().getApplicationContext());
    }

    /**
     * Binds every view field and builds the popups. Every method that touches those fields depends
     * on this having run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取容器
        rootView = (ViewGroup) view.findViewById(ViewIds.wb_viewgroup);

        // 获取白板View
        wbView = (WhiteBoardView) view.findViewById(ViewIds.wb_view);
        // onInitView has an empty body in this class.
        onInitView(true);
        // 画板浮于上层
        wbView.setZOrderOnTop(true);
        wbView.setZOrderMediaOverlay(true);
        // Board click actions go to SelectionTagListener, which receives this fragment.
        wbView.setOnClickActionListener(new SelectionTagListener(this));
        // 加载状态样式
        wbLoadV = view.findViewById(ViewIds.wb_load);
        animIV = (ImageView) view.findViewById(ViewIds.wb_load_anim);

        // 翻页
        pageV = view.findViewById(ViewIds.wb_page);
        btnPageLeft = (ImageButton) view.findViewById(ViewIds.wb_btn_left);
        btnPageRight = (ImageButton) view.findViewById(ViewIds.wb_btn_right);
        tvPage = (TextView) view.findViewById(ViewIds.wb_txt_page);

        // 标题栏
        btnBack = view.findViewById(ViewIds.wb_btn_back);
        btnClear = view.findViewById(ViewIds.wb_btn_clear);
        btnTxt = view.findViewById(ViewIds.wb_btn_txt);
        btnShape = view.findViewById(ViewIds.wb_btn_shape);
        txtView = view.findViewById(ViewIds.wb_txt_view);
        btnUndo = view.findViewById(ViewIds.wb_btn_undo);
        btnRedo = view.findViewById(ViewIds.wb_btn_redo);
        imgView = (ViewGroup) view.findViewById(ViewIds.wb_img_view);
        btnHand = view.findViewById(ViewIds.wb_btn_hand);
        btnPen = view.findViewById(ViewIds.wb_btn_pen);
        imgP = (ImageView) view.findViewById(ViewIds.wb_img_pen);
        imgTxt = (ImageView) view.findViewById(ViewIds.wb_img_txt);
        btnEraser = view.findViewById(ViewIds.wb_btn_eraser);
        //载入图片按钮
        btnImg = view.findViewById(ViewIds.wb_btn_img);
        //保存截屏
        btnSave = view.findViewById(ViewIds.wb_btn_save);

        //开始录制按钮
        wb_btn_record_v = view.findViewById(ViewIds.wb_btn_record);
        //结束录制按钮
        wb_btn_stop_record_v = view.findViewById(ViewIds.wb_btn_stop_record);

        recordV = view.findViewById(ViewIds.record_remind_view);
        recordTv = (TextView) view.findViewById(ViewIds.record_remind_txt);
        timeText = (TextView) view.findViewById(ViewIds.wb_txt_time);
        timeRelative = view.findViewById(ViewIds.wb_view_time);
        redTimeRelative = view.findViewById(ViewIds.wb_red_time);
        // 设置加载状态 View
        wbView.setLoadView(wbLoadV);

        // 创建各个弹出框，默认隐藏
        penPopup = new PenBoxPopup(getActivity(), new UpdatePenColorListener(this));
        penTxtPopup = new TextBoxPopup(getActivity().getApplicationContext(), new UpdateColorFilterListener(this));
        eraserPopup = new EraserPopup(getActivity().getApplicationContext());
        shapePopup = new ShapePopup(getActivity().getApplicationContext(), new ShapeSelectListener(this));
        imgPop = new ImagePopup(getActivity().getApplicationContext(), new ImageSourceListener(this));
        textInputPopup = new TextInputPopup(getActivity().getApplicationContext(), new BoardEventForwarder(this));

        // --- 绑定初始化事件 ---
        // 移动手型
        btnHand.setOnClickListener(new MoveModeClickListener(this));
        // 画笔界面
        btnPen.setOnClickListener(new BrushModeClickListener(this));
        //橡皮界面
        btnEraser.setOnClickListener(new EraserModeClickListener(this));
        // 添加图片
        btnImg.setOnClickListener(new ImageToolClickListener(this));
        // 保存截图
        btnSave.setOnClickListener(new SaveAlbumClickListener(this));
        // 清空当前页
        btnClear.setOnClickListener(new ClearButtonClickListener(this));
        // 撤销
        btnUndo.setOnClickListener(new ThrottledUndoClickListener(this));
        // 前进
        btnRedo.setOnClickListener(new ThrottledRedoClickListener(this));
        // 输入文字
        btnTxt.setOnClickListener(new WordModeClickListener(this));

        txtView.setOnTouchListener(new PopupTouchListener(this));
        // 返回按钮
        if(getInitInfo().isCanBack()) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new CloseClickListener(this));
        }

        // 加载底图
        String brImg = getInitInfo().getBrImg();
        // The background image is loaded only when there is no mark tag, and only after 700 ms.
        if (!TextUtils.isEmpty(brImg) && TextUtils.isEmpty(getInitInfo().getMarkTag())) {
            new Handler().postDelayed(new SetBackgroundRunnable(this, brImg), 700);
        }

        // 加载初始图片
        String initImg = getInitInfo().getInitImg();
        if (!TextUtils.isEmpty(initImg)) {
            // The initial image is added after 1000 ms, later than the 700 ms background.
            new Handler().postDelayed(new AddInitImageRunnable(this, initImg), 1000);
        }

        // The arguments are checked first. If they still say 1 page, the count saved by onStop
        // through savePageMode is used when it is above 1. For example, arguments 1 and stored 4
        // give pageCount 4, and the arguments are updated to match.
        pageCount = getPageNum();
        if(pageCount == 1) {
            int count = PageStorage.loadPageMode(getActivity().getApplicationContext());
            if(count > 1){
                savePageNum(count);
                pageCount = count;
            }
        }

        // 翻页
        if (getInitInfo().isCanMore()) {
            pageV.setVisibility(View.VISIBLE);
        }

        updateLeftButton();
        btnPageLeft.setOnClickListener(new PrevPageClickListener(this));
        btnPageRight.setOnClickListener(new NextPageClickListener(this));

        updateRightButton();

        // 加载第一页数据
        if (!isFinishing && loadPageImage(1) != null) {
            showLoadingState(false);
            new Handler().postDelayed(new RefreshBoardRunnable(this), 1500);
        }

        // The stop button starts disabled.
        wb_btn_stop_record_v.setEnabled(false);
        wb_btn_stop_record_v.setOnClickListener(new StopRecordClickListener(this));

        // Sets the record icon and listener. Visibility then follows canShowButtons, which
        // setRecordButtonsVisible may have set before the view existed.
        showRecordButton();
        wb_btn_record_v.setVisibility(canShowButtons ? View.VISIBLE : View.GONE);
        wb_btn_stop_record_v.setVisibility(canShowButtons ? View.VISIBLE : View.GONE);

        btnShape.setOnClickListener(new ShapeModeClickListener(this));
    }

    /**
     * The video path is the cache subfolder plus "/SR-<width>x<height>-<millis>.mp4". For example,
     * a 1280x720 board gives "SR-1280x720-<millis>.mp4".
     */
    private void startRecording(){
        // This checks the controller's own state, not the isRecording field. A null controller
        // means no recording has been set up by this fragment.
        if(videoRecorder != null && videoRecorder.isRecording()){
            return;
        }
        videoPath = StoragePaths.getSubPath(getActivity().getApplicationContext(), SAVE_PATH)+"/SR-"+wbView.getWidth()+"x"+wbView.getHeight()+"-"+System.currentTimeMillis()+".mp4";
        // The controller comes from getInstance, and its size and output path are set on each
        // start. Board sizes are 0 before layout.
        videoRecorder = ScreenRecordController.getInstance(getActivity().getApplicationContext());
        //视频宽高以白板为准
        videoRecorder.setWidth(wbView.getWidth());
        videoRecorder.setHeight(wbView.getHeight());
        videoRecorder.setOutputPath(videoPath);
        //设置录制屏幕状态回调
        videoRecorder.setCallback(new RecordCallback(this));
        //暂时禁用录制按钮
        ButtonDelayUtil.disableForSeconds(wb_btn_record_v, 5);
        // The countdown shows 3 now. Tasks posted at 1 s and 2 s change it to 2 and 1, and
        // StartRecordingTask runs at 3 s.
        recordTv.setText(String.valueOf(3));
        recordV.setVisibility(View.VISIBLE);
        // isRecording is set before the countdown ends, and isRecording() reports this flag.
        isRecording = true;
        // Gives the host a chance to react to the changed recording flag.
        if(actionCallback != null){
            actionCallback.refresh();
        }
        // 3 秒倒计时
        new Handler().postDelayed(new SetCountdownTextTwoTask(this), 1000);
        new Handler().postDelayed(new SetCountdownTextOneTask(this), 2000);
        new Handler().postDelayed(new StartRecordingTask(this), 3000);
    }

    /**
     * Replaces the record button's icon and its only click listener. showRecordButton swaps both
     * back.
     */
    final void showPauseButton(){
        wb_btn_record_v.setBackgroundResource(WhiteboardDrawables.wb_btn_selector_pause);
        wb_btn_record_v.setOnClickListener(new PlayPauseClickListener(this));
    }

    final void showRecordButton(){
        wb_btn_record_v.setBackgroundResource(WhiteboardDrawables.wb_btn_selector_record);
        wb_btn_record_v.setOnClickListener(new RecordClickListener(this));
    }

    //endregion  ------  View生命周期 ------

    /**
     * 清除白板界面
     */
    public void clearBoard(){
        // Only refreshes the colour hints in the pen and text popups; board content is untouched.
        // Needs the popups built in onViewCreated.
        penPopup.showColorHint();
        penTxtPopup.showColorHint();
    }

    /** 保存视频路径*/
    String videoPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, including a cancelled crop, are ignored, and KEY_IMAGE_PATH
        // is left as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // cropImage starts the crop with this fragment as the target, and its result is expected
        // here under REQUEST_CROP.
        if (requestCode != REQUEST_CROP) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO: {
                    // The photo is read from the path stored under KEY_IMAGE_PATH. Nothing happens
                    // if no path was stored.
                    String imgPath = getPrefs().getString(KEY_IMAGE_PATH, null);
                    if (imgPath != null) {
                        // cropImage overwrites KEY_IMAGE_PATH with the crop destination, so the
                        // crop branch below reads the cropped file.
                        cropImage(Uri.fromFile(new File(imgPath)));
                    }
                    break;
                }
                case REQUEST_PICK_IMAGE:
                    // The picked image's URI comes from the result intent, and a null intent is
                    // skipped.
                    if (data != null) {
                        cropImage(data.getData());
                    }
                    break;
                case REQUEST_CAPTURE_IMAGE: {
                    String path = getPrefs().getString(KEY_IMAGE_PATH, null);
                    // Only when Build.MODEL contains "Venue" and the intent has a "data" bitmap is
                    // that bitmap written to the stored path before loading.
                    if(Build.MODEL.contains("Venue") && data != null) {
                        final Bitmap bitmap = data.getParcelableExtra("data");
                        if(bitmap != null) {
                            try {
                                FileUtil2.saveBitmap(path, bitmap);
                            } catch (IOException e) {
                                // A failed write is only logged; the stored path is still loaded
                                // below.
                                Log.e("Error", e.toString());
                            }
                        }
                    }
                    if (path != null) {
                        // Photos taken for direct loading skip the crop and are set on the board
                        // after 500 ms.
                        new Handler().postDelayed(new SetImagePathTask(this, path), 500);
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            //裁切图片之后载入白板
            String imgPath = getPrefs().getString(KEY_IMAGE_PATH, null);
            if (imgPath != null) {
                // The cropped file is loaded after 500 ms through SetImagePathAltTask.
                new Handler().postDelayed(new SetImagePathAltTask(this, imgPath), 500);
            }
        }
    }

    public void cropImage(Uri uri){
        // Drawing is paused before leaving for the crop screen.
        wbView.pauseDrawing();

        String path = getInitInfo().getCachePath()+System.currentTimeMillis()+".png";
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_IMAGE_PATH, path);
        // commit writes synchronously, so the destination path is stored before the crop activity
        // starts.
        editor.commit();

        // Because this fragment is passed as the target, the crop result is delivered to this
        // fragment's onActivityResult.
        Crop.of(uri, Uri.fromFile(new File(path))).start(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Release and removal each have their own try block, so a failure in release still
            // lets the view be removed.
            wbView.release();
        } catch(Exception e){
            e.printStackTrace();
        }
        try {
            rootView.removeView(wbView);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 释放弹出框
     */
    public void releaseTools(){
        // Each popup is hidden only if it exists and is showing, so this is callable even before
        // onViewCreated.
        if(penPopup != null && penPopup.isShowing()){
            penPopup.hidePopup();
        }
        if(eraserPopup != null && eraserPopup.isShowing()){
            eraserPopup.hide();
        }
        if(imgPop != null && imgPop.isShowing()){
            imgPop.hide();
        }
        if(textInputPopup != null && textInputPopup.isShowing()){
            textInputPopup.hide();
        }
        Dialog dialog = loadingDialog;
        if(dialog != null && dialog.isShowing()){
            loadingDialog.hide();
        }
        if(shapePopup != null && shapePopup.isShowing()){
            shapePopup.hide();
        }
        if(penTxtPopup != null && penTxtPopup.isShowing()){
            penTxtPopup.hidePopup();
        }
        if(imgView != null){
            imgView.removeAllViews();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // After markFinishing, the page write-back is skipped. Both writes sit in one try block, so a
        // failure in savePageMode also skips the page save.
        if(isFinishing) return;

        // 回存当前页数据
        try {
            // The count saved here is what onViewCreated reads back through loadPageMode when the
            // arguments say 1.
            PageStorage.savePageMode(getActivity().getApplicationContext(), pageCount);
            // Writes the on-screen board and a new screenshot for the current page.
            savePageImage(currPageIndex, wbView.getPageData());
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 申请相机权限
     */
    public void requestCameraPermission(){
        // Same pattern as checkRecordPermission. A true result opens the camera now; otherwise
        // onRequestPermissionsResult handles the answer.
        boolean hasPermission = FragmentPermissionUtils.requestCamera(this, REQUEST_CODE_CAMERA);
        if (hasPermission) {
            openCamera();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_CAMERA://相机
                // An empty grant array, as with a cancelled request, counts as a denial. Only the
                // first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ToastUtil.showShort(getContext(), StringRes.auth_hint_disable_camera);
                }
                break;
            case RECORD_AUDIO_REQUEST_CODE://麦克风
                // A grant starts recording directly, without calling checkRecordPermission again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                } else {
                    ToastUtil.showShort(getActivity().getApplicationContext(), StringRes.auth_hint_disable_microphone);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drawing is paused on every pause; onResume calls updateView on the board.
        wbView.pauseDrawing();

        // Only a recording that is running and not already paused is paused. onResume does not
        // resume it.
        if (videoRecorder != null && videoRecorder.isRecording() && !videoRecorder.isPaused()) {
            videoRecorder.pauseRecording();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing isStarting here allows openCamera or openAlbum to run again after returning
        // from the camera.
        isStarting = false;
        wbView.updateView();
        // The loading view is set on the board again on each resume, as in onViewCreated.
        wbView.setLoadView(wbLoadV);
        // Pen and text colours are read again from popup state resolved with the application
        // context.
        imgP.setColorFilter(PenBoxPopup.resolveColor(getActivity().getApplicationContext()));
        imgTxt.setColorFilter(TextBoxPopup.resolveColor(getActivity().getApplicationContext()));
        // In shape mode the selected shape is re-applied to the board and its pressed icon is
        // shown; otherwise the default icon is shown.
        if(wbView.isShapeMode()){
            wbView.setTraceType(ShapePopup.getSelectedShape());
            setShapePressed();
        }else{
            setShapeDefault();
        }
        // Stroke width is the effective width times the 1dp dimension in pixels. Alpha is the
        // fraction times 255, cut to an int, so 0.5 gives 127.
        wbView.setPaint(PenBoxPopup.resolveColor(getActivity().getApplicationContext()), PenBoxPopup.getEffectiveWidth() * getResources().getDimension(DimenRes.pain_size_1dp), (int) (PenBoxPopup.getAlphaFraction() * 255.0F));
    }

    /**
     * 保存白板当前图片
     * @param path 图片保存地址
     * @return
     */
    public String saveBoardImage(String path){
        // The board writes the image, and the same path is handed back to the caller.
        wbView.saveImage(path);
        return path;
    }

    /**
     * 保存截屏
     * @return
     */
    public String saveScreenshot(){
        // The save path is joined directly with "screen_<millis>.jpg", so it must end with a
        // separator.
        String path = getInitInfo().getSavePath()+"screen_"+System.currentTimeMillis()+".jpg";
        wbView.saveImage(path);
        Uri uri = Uri.fromFile(new File(path));
        // The media scanner broadcast lets other apps see the new file.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return path;
    }


    /**
     * 标记为结束状态，之后 onStop 不再回存页数据
     */
    public void markFinishing() {
        // Also stops the first-page load in onViewCreated if it is set before the view is created.
        isFinishing = true;
    }

    public void resetState() {
    }

    // ↓↓↓------创建实例------↓↓↓
    //region  ------  创建实例 ------
    public static WhiteBoardFragment newInstance(InitInfo initInfo) {
        // This is the only place in the class that puts InitInfo into the arguments, and
        // getInitInfo reads it from there. InitInfo must be Serializable.
        WhiteBoardFragment fragment = new WhiteBoardFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_INIT_INFO, initInfo);
        fragment.setArguments(args);
        return fragment;
    }
    //endregion  ------  创建实例 ------
    // ↑↑↑------创建实例------↑↑↑

    /** 获取pen和text的对应图片。*/
    PenBoxPopup penPopup;
    /**
     * Text colour popup; its colour tints imgTxt.
     */
    TextBoxPopup penTxtPopup;
    //图片选择器
    ImagePopup imgPop;


    /**
     * Callers in onActionEvent pass -1 for whichever of colour index or size they are not setting.
     * Afterwards the pen icon and the board paint are rebuilt from the resolved popup state.
     */
    private void setPenStyle(int colorIndex, int size){
        penPopup.setPenState(colorIndex, size);
        imgP.setColorFilter(PenBoxPopup.resolveColor(getActivity().getApplicationContext()));
        wbView.setPaint(PenBoxPopup.resolveColor(getActivity().getApplicationContext()), PenBoxPopup.getEffectiveWidth() * getResources().getDimension(DimenRes.pain_size_1dp), (int) (PenBoxPopup.getAlphaFraction() * 255.0F));
    }

    /**
     * Type -2 is a key event routed by bucket, and type -1 is a touch passed to the board. Types
     * 3, 4 and 5 only refresh the pen popup switch while it shows. All other types are ignored.
     */
    public void onActionEvent(SizeBucket model){
        int type = model.type;
        if (type == -2) {
            // 按键事件
            switch(model.bucket){
                // Bucket 3 clicks the save button, so it takes the same path as a tap.
                case 3:btnSave.callOnClick();break;
                // Buckets 4 to 7 set pen sizes 0, 2, 7 and 19. Buckets 8 to 11 set colour indexes
                // 0, 3, 5 and 6.
                case 4:setPenStyle(-1,0);  break;
                case 5:setPenStyle(-1,2); break;
                case 6:setPenStyle(-1,7); break;
                case 7:setPenStyle(-1,19);break;
                case 8:setPenStyle(0,-1); break;
                case 9:setPenStyle(3,-1); break;
                case 10:setPenStyle(5,-1);break;
                case 11:setPenStyle(6,-1);break;
                // Back and the page buttons are clicked only while visible, so key events cannot
                // reach hidden controls.
                case 12:if(btnBack.getVisibility() == View.VISIBLE){
                            this.btnBack.callOnClick();
                        }break;
                case 15:if(pageV.getVisibility() == View.VISIBLE){
                            this.btnPageLeft.callOnClick();
                        } break;
                case 16:if(pageV.getVisibility() == View.VISIBLE){
                            this.btnPageRight.callOnClick();
                        }break;
                default:break;
            }
        } else if (type == -1) {
            // 触摸事件
            model.scale(wbView.getHeight());
            wbView.handleTouchEvent(model);
        } else if (type == 3 || type == 4 || type == 5) {
            if(penPopup != null && penPopup.isShowing()){
                penPopup.updateSwitch();
            }
        }
    }

    public void onInitView(boolean enabled){

    }

    /**
     * 设置图片路径
     * @param path
     */
    public void setDrawImagePath(String path){
        // The path is passed to loadBackground with its flag set to true.
        wbView.loadBackground(path, true);
    }

    public void insertImage(String path){
        wbView.addImage(path);
    }

    /**
     * 设置录制按钮是否显示
     * @param show
     */
    public void setRecordButtonsVisible(boolean show){
        // The flag is stored first, so a call before onViewCreated still takes effect when
        // onViewCreated applies canShowButtons.
        canShowButtons = show;
        View recordButton = wb_btn_record_v;
        if(recordButton == null){
            return;
        }
        recordButton.setVisibility(show ? View.VISIBLE : View.GONE);
        wb_btn_stop_record_v.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 是否正在录制*/
    boolean isRecording = false;
    /** 创建形状选择。*/
    ShapePopup shapePopup;
    /** 是否允许显示录制按钮。*/
    boolean canShowButtons = true;

    /**
     * Drawing is paused, and the camera is launched after 500 ms by LaunchCameraTask.
     */
    public void openCamera(){
        // openCamera and openAlbum share the isStarting guard, so either one blocks both until
        // onResume clears it.
        if(isStarting){
            return;
        }
        isStarting = true;
        this.wbView.pauseDrawing();
        new Handler().postDelayed(new LaunchCameraTask(this), 500);
    }

    /**
     * Same guard and 500 ms delay as openCamera, but OpenAlbumTask is posted instead.
     */
    public void openAlbum(){
        if(isStarting){
            return;
        }
        isStarting = true;
        this.wbView.pauseDrawing();
        new Handler().postDelayed(new OpenAlbumTask(this), 500);
    }

    /**
     * 是否已开始录制
     * @return
     */
    public boolean isRecording(){
        // Reports the field, which startRecording sets at the start of the countdown, not the
        // controller's state.
        return isRecording;
    }

    /**
     * 屏幕录制控制
     */
    ScreenRecordController videoRecorder;

    /**
     * 设置画笔
     *
     * @param enable
     */
    public void setPenEnabled(boolean enable) {
        // The highlighter flag is static on PenBoxPopup. Enabling uses the popup's own colour and
        // size at full alpha 255.
        PenBoxPopup.setHighlighterMode(enable);
        if (enable) {
            this.imgP.setColorFilter(penPopup.getPenColor());
            this.imgTxt.setColorFilter(penTxtPopup.getTextColor());
            wbView.setPaint(penPopup.getPenColor(), penPopup.getSizeValue() * getResources().getDimension(DimenRes.pain_size_1dp), 255);
        } else {
            try {
                // Disabling builds the same paint as onResume, from the resolved colour, effective
                // width and alpha fraction. Any exception is only logged.
                wbView.setPaint(PenBoxPopup.resolveColor(getActivity().getApplicationContext()), PenBoxPopup.getEffectiveWidth() * getResources().getDimension(DimenRes.pain_size_1dp), (int) (PenBoxPopup.getAlphaFraction() * 255.0F));
                this.imgP.setColorFilter(penPopup.getPenColor());
                this.imgTxt.setColorFilter(penTxtPopup.getTextColor());
            } catch (Exception t) {
                Log.e("Error", t.toString());
            }

        }
    }

    EraserPopup eraserPopup;
    /** 文字输入弹出框。*/
    TextInputPopup textInputPopup;

    /**
     * 清空当前页
     */
    public void clearPage() {
        // Only the view is cleared; stored page data changes at the next save.
        this.wbView.clearPage();
    }

    /**
     * 录制暂停时闪烁红点
     */
    final void toggleRedTime(){
        // While the recorder is paused, each call flips the dot and posts RefreshIconTask 500 ms
        // later. Otherwise the dot is made visible and nothing is posted.
        if(this.videoRecorder != null && this.videoRecorder.isRecording() && this.videoRecorder.isPaused()){
            redTimeRelative.setVisibility(redTimeRelative.getVisibility() == View.VISIBLE ?
                    View.INVISIBLE : View.VISIBLE);
            new Handler().postDelayed(new RefreshIconTask(this), 500L);
            return;
        }
        redTimeRelative.setVisibility(View.VISIBLE);
    }

    final void startBusyWindow(){
        // isBusy stays true until ClearBusyFlagTask runs 2 s later.
        isBusy = true;
        new Handler().postDelayed(new ClearBusyFlagTask(this), 2000);
    }

    boolean isStarting = false;     // 正在打开相机或相册
    boolean isBusy = false;
    /**
     * Volatile, so a value written on one thread is seen by reads on another, such as between
     * DelayedLoadThread and the main thread.
     */
    volatile boolean pageLoading = false;

    int recordedMillis;

    // 录制屏幕
    View wb_btn_record_v;
    // 停止录制屏幕
    View wb_btn_stop_record_v;

    View recordV;   //显示倒计时的视图

    // 倒计时文本
    TextView recordTv;

    View timeRelative;  //显示时间的视图
    TextView timeText;  //显示录制时间的视图
    View redTimeRelative;      //闪烁圆点视图

    NormalDialog loadingDialog;

    //是否不再回存页数据
    boolean isFinishing = false;
}
