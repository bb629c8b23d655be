/*
 * Runs a floating whiteboard overlay. On creation it adds a small icon-sized window to the screen;
 * tapping the icon in pen mode expands the window to full screen, with a transparent drawing
 * board, a movable tool panel and a color menu. The listener and runnable classes in this package
 * all act on the views, window parameters and position fields held here, so those fields are
 * package-visible shared state. lastX/lastY hold the icon's resting spot while collapsed and the
 * last touch point while expanded, and the min/max fields bound every move.
 */
package com.fenvolio.pclass.old.windows;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.whiteboard.core.view.TransparentBoardView2;

public class SuspendWindowService extends Service {


    View rootView;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    //工具栏
    View menuBar;
    //画笔
    ImageView eraserButton, penButton, colorImage;
    //白板
    TransparentBoardView2 boardView;

    /**
     * Built during field initialisation with this service. ToggleLayoutRunnable swaps moveListener
     * and dragListener on mainButton as the overlay expands and collapses.
     */
    View.OnTouchListener moveListener = new MoveTouchListener(this);

    View.OnTouchListener dragListener = new DragTouchListener(this);

    View.OnClickListener clickListener = new MainButtonClickListener(this);

    //主菜单
    ImageView mainButton;

    //颜色编号
    View[] colorViews;

    //侧栏
    View menuPanel;

    View panel;

    /**
     * statusBarHeight stays -1 if the system dimension is not found, and that value is used as-is
     * in every offset. touchSlop is 20 px only until initWindow replaces it with 20 dp.
     */
    int lastX, lastY, iconSize, screenHeight, screenWidth, statusBarHeight = -1, touchSlop = 20, maxPanelX;

    /**
     * The min/max values are top-left limits in pixels for the window or the panel; downX/downY
     * hold the raw point where a panel drag began.
     */
    int minX, maxX, minY, maxY, downX, downY;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWindow();
    }

    @Override
    public void onDestroy() {
        // Removes the overlay that initWindow added.
        windowManager.removeView(rootView);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    private void initWindow() {

        //按压识别误差变量
        touchSlop = ScreenUtil.dp2px(getApplicationContext(), 20.0F);

        // Looks up the platform's status bar height dimension by name; a result of 0 means it was
        // not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        //屏幕大小
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        //悬浮icon大小
        iconSize = (int) getApplicationContext().getResources().getDimension(R.dimen.iconSize);
        //最小位置
        minY = (int) getApplicationContext().getResources().getDimension(R.dimen.panel_size);
        minX = (int) getApplicationContext().getResources().getDimension(R.dimen.panel_size);
        //屏幕大小边际位置
        maxX = screenWidth - iconSize - (int) getApplicationContext().getResources().getDimension(R.dimen.screen_margin);
        // The vertical limit also subtracts the status bar height, matching the status-bar offset
        // applied to touch points in DragTouchListener.
        maxY = screenHeight - statusBarHeight - iconSize  - (int) getApplicationContext().getResources().getDimension(R.dimen.screen_margin_bottom);
        //点击状态屏幕边际位置
        maxPanelX = maxX - (int) getApplicationContext().getResources().getDimension(R.dimen.screen_margin_panel);
        //点击位置
        lastX = maxX;
        lastY = maxY;

        //设置悬浮框参数
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(
                Context.WINDOW_SERVICE);

        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; //设置悬浮窗类型
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT ; //设置悬浮窗类型
        }

        layoutParams.format = PixelFormat.RGBA_8888; //设置图片格式，效果为背景透明.

        // The window never takes key focus, and touches outside its bounds go to whatever is
        // behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角

        layoutParams.x = maxX;
        layoutParams.y = maxY;

        // Collapsed size; ToggleLayoutRunnable switches this to MATCH_PARENT when expanding and
        // back to iconSize when collapsing.
        layoutParams.width =  layoutParams.height = iconSize;

        //获取主布局
        rootView =  LayoutInflater.from(getApplication()).inflate(
                R.layout.suspend_main, null);

        windowManager.addView(rootView, layoutParams);

        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //侧拉菜单
        menuPanel = rootView.findViewById(R.id.container);

        panel = rootView.findViewById(R.id.panel);


        //获取白板
        boardView = (TransparentBoardView2) rootView.findViewById(R.id.SuspendPanel);

        //获取工具栏
        menuBar = rootView.findViewById(R.id.menuBar);

        //按钮
        mainButton = (ImageView) rootView.findViewById(R.id.mainButton);
        penButton = (ImageView) rootView.findViewById(R.id.penButton);
        eraserButton = (ImageView) rootView.findViewById(R.id.eraserButton);

        //颜色控制 略缩
        colorImage = (ImageView) rootView.findViewById(R.id.colorImage);

        //颜色选择器
        colorViews = new View[]{rootView.findViewById(R.id.bRed), rootView.findViewById(R.id.bGreen), rootView.findViewById(R.id.bBlue), rootView.findViewById(R.id.bYellow), rootView.findViewById(R.id.bPurple)};

        // Index i has to match ColorButtonListener's switch and the color index that
        // ToggleMenuListener uses to look up colorViews.
        for (int i = 0; i < 5; i++) {
            colorViews[i].setOnClickListener(new ColorButtonListener(this, i));
        }

        //设置白板透明
        boardView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        //设置笔的动作
        penButton.setOnClickListener(new PenButtonListener(this));

        //重设白板
        eraserButton.setOnClickListener(new ClearButtonListener(this));

        // The color thumbnail opens and closes the color menu.
        colorImage.setOnClickListener(new ToggleMenuListener(this));

        //设置点击事件，用于菜单切换即功能切换
        mainButton.setOnClickListener(clickListener);

        // dragListener consumes every touch and calls performClick on a tap, which is how
        // clickListener is reached. ToggleLayoutRunnable replaces it with moveListener while the
        // overlay is expanded.
        mainButton.setOnTouchListener(dragListener);
    }

}
