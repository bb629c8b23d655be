/*
 * Shows a floating pen button over other apps that, when tapped, grows into a full-screen
 * transparent drawing layer with pen, eraser, clear and colour tools. setupViews, run once from
 * onCreate, adds one root view to the WindowManager at icon size. openBtn's touch listener is
 * swapped between windowTouchListener, which drags the small window, and panelTouchListener, which
 * drags the tool panel inside the full-screen window. toggleListener switches modes by resizing
 * the window and moving the panel, using lastX/lastY as the position both modes share; onDestroy
 * removes the root view.
 */
package com.fenvolio.pclass.windows;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvivan.tools.util.DisplayUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.whiteboard.core.view.TransparentBoardView2;

public class SuspendWindowService extends Service {

    WindowManager windowManager;
    WindowManager.LayoutParams windowParams;
    /**
     * Read from the platform status_bar_height dimension in setupViews and subtracted when raw
     * screen Y is turned into window Y; it stays -1 if that dimension is not found.
     */
    int statusBarHeight = -1;
    View rootView;
    View otherFunView;
    View allFunView;
    ImageView openBtn;
    ImageView eraserBtn;
    ImageView clearBtn;
    ImageView colorBtn;
    View colorView;
    /**
     * Five buttons, indexed the same way as penView's colour index.
     */
    View[] colorButtons;
    TransparentBoardView2 penView;

    int screenWidth;
    int screenHeight;

    /**
     * Pixel bounds for the collapsed window's top-left; maxXExpanded is maxX less the dt_180
     * dimension and bounds the panel's left edge in expanded mode.
     */
    int minX;
    int minY;
    int maxX;
    int maxY;
    int maxXExpanded;
    int iconSize;

    /**
     * While collapsed, lastX/lastY hold the window's resting top-left; while expanded they hold
     * the raw screen point of the last accepted panel drag, and toggleListener converts between
     * the two. downX/downY record where a panel touch began.
     */
    int downX;
    int downY;
    int lastX;
    int lastY;
    /**
     * Replaced in setupViews by 20 dp converted to pixels.
     */
    int touchSlop = 20;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupViews();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Removes the single view added in setupViews; onCreate must have run for windowManager
        // and rootView to be set.
        windowManager.removeView(rootView);
        super.onDestroy();
    }

    View.OnTouchListener windowTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When penView is visible the window is expanded, so nothing is moved here, but the
            // event is still consumed.
            if (penView.getVisibility() != View.VISIBLE) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The window is centred under the finger: raw X minus half the icon, and
                        // raw Y also minus the status bar; e.g. raw (500, 900) with icon 128 and
                        // status bar 50 gives (436, 786).
                        int newX = (int) event.getRawX() - iconSize / 2;
                        int newY = (int) event.getRawY() - statusBarHeight - iconSize / 2;
                        // A move that would leave the bounds is dropped, not clamped, so the
                        // window stays at the last in-range point.
                        if (newX >= minX && newX <= maxX && newY >= minY && newY <= maxY) {
                            windowParams.x = newX;
                            windowParams.y = newY;
                            windowManager.updateViewLayout(rootView, windowParams);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // A drift under touchSlop from the resting position counts as a tap (unless
                        // cancelled): it fires the click and snaps back to the resting position.
                        if (Math.abs(lastX - windowParams.x) < touchSlop && Math.abs(lastY - windowParams.y) < touchSlop) {
                            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                                v.performClick();
                            }
                            windowParams.x = lastX;
                            windowParams.y = lastY;
                            windowManager.updateViewLayout(rootView, windowParams);
                        } else {
                            // Otherwise the dragged-to position becomes the resting point that
                            // later taps snap back to and that toggleListener expands from.
                            lastX = windowParams.x;
                            lastY = windowParams.y;
                        }
                        break;
                }
            }
            // Returning true keeps the rest of the gesture coming here; clicks come only from the
            // performClick call above.
            return true;
        }
    };

    /**
     * Drags the tool panel inside the full-screen window by shifting its margins by the finger's
     * travel since the last accepted point.
     */
    View.OnTouchListener panelTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveDistanceX = (int) event.getRawX() - lastX;
                    int moveDistanceY = (int) event.getRawY() - lastY;
                    int indexX = allFunView.getLeft() + moveDistanceX;
                    int indexY = allFunView.getTop() + moveDistanceY;
                    // The panel's left and top are checked against minX, minY and maxY as for the
                    // icon, but with maxXExpanded; an out-of-range step is dropped without
                    // advancing lastX/lastY, so the next move is measured from the last accepted
                    // point.
                    if (indexX >= minX && indexX <= maxXExpanded && indexY >= minY && indexY <= maxY) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) allFunView.getLayoutParams();
                        lp.leftMargin = allFunView.getLeft() + moveDistanceX;
                        lp.topMargin = allFunView.getTop() + moveDistanceY;
                        allFunView.setLayoutParams(lp);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // Under 10 px between the down point and the last accepted point counts as a
                    // tap; performClick then reaches toggleListener, which collapses the window.
                    if (Math.abs(lastX - downX) < 10 && Math.abs(lastY - downY) < 10) {
                        v.performClick();
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Acts only while allFunView is visible. With the pen selected (type 1) it hides the panel,
     * switches mode after 30 ms and shows the panel again after 200 ms; in both cases it then
     * selects the pen, resets the two icons and closes the colour list, so a click while the
     * eraser is active only switches back to the pen.
     */
    View.OnClickListener toggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (allFunView.getVisibility() == View.VISIBLE) {
                if (penView.getPenType() == 1) {
                    allFunView.setVisibility(View.GONE);
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // A gone otherFunView means collapsed mode, so this branch expands.
                            if (otherFunView.getVisibility() == View.GONE) {
                                penView.setVisibility(View.VISIBLE);
                                otherFunView.setVisibility(View.VISIBLE);
                                openBtn.setOnTouchListener(panelTouchListener);
                                // lastX is the collapsed window's X here; clamping it keeps the
                                // panel placed at it within the expanded bound.
                                if (lastX > maxXExpanded) {
                                    lastX = maxXExpanded;
                                }
                                int moveDistanceX = lastX;
                                int moveDistanceY = lastY;
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) allFunView.getLayoutParams();
                                // allFunView's left and top are 0 after a collapse, so the margins
                                // become the collapsed window position and the panel opens where
                                // the icon sat once the window covers the screen from (0, 0).
                                lp.leftMargin = allFunView.getLeft() + moveDistanceX;
                                lp.topMargin = allFunView.getTop() + moveDistanceY;
                                allFunView.setLayoutParams(lp);
                                windowParams.x = 0;
                                windowParams.y = 0;
                                windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                windowManager.updateViewLayout(rootView, windowParams);
                            } else {
                                penView.setVisibility(View.GONE);
                                otherFunView.setVisibility(View.GONE);
                                openBtn.setOnTouchListener(windowTouchListener);
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) allFunView.getLayoutParams();
                                lp.leftMargin = 0;
                                lp.topMargin = 0;
                                allFunView.setLayoutParams(lp);
                                // lastX/lastY now hold the raw point of the last panel touch;
                                // taking off half the icon and the status bar turns it into a
                                // window top-left, as windowTouchListener does, so the icon
                                // reappears under that point.
                                lastX -= iconSize / 2;
                                lastY -= iconSize / 2 + statusBarHeight;
                                windowParams.x = lastX;
                                windowParams.y = lastY;
                                windowParams.width = iconSize;
                                windowParams.height = iconSize;
                                windowManager.updateViewLayout(rootView, windowParams);
                            }
                        }
                    }, 30);
                    h.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            allFunView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                penView.setPenType(1);
                openBtn.setImageResource(R.drawable.icon_pen_pencil_sel);
                eraserBtn.setImageResource(R.drawable.icon_pen_eraser);
                colorView.setVisibility(View.GONE);
            }
        }
    };

    private void setupViews() {
        touchSlop = DisplayUtil.dpToPx(getApplicationContext(), 20.0F);
        // 获取状态栏高度
        int resId = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // A zero id means the dimension was not found, and statusBarHeight keeps -1.
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        // 获取屏幕高度和宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        iconSize = (int) getApplicationContext().getResources().getDimension(R.dimen.dt_64);
        minY = (int) getApplicationContext().getResources().getDimension(R.dimen.dt_20);
        minX = (int) getApplicationContext().getResources().getDimension(R.dimen.dt_20);
        // maxX and maxY keep the icon plus the dt_40 and dt_80 margins on screen, with Y also
        // excluding the status bar; e.g. a width of 1080, icon 128 and dt_40 of 80 px give maxX
        // 872.
        maxX = screenWidth - iconSize - (int) getApplicationContext().getResources().getDimension(R.dimen.dt_40);
        maxY = screenHeight - statusBarHeight - iconSize - (int) getApplicationContext().getResources().getDimension(R.dimen.dt_80);
        maxXExpanded = maxX - (int) getApplicationContext().getResources().getDimension(R.dimen.dt_180);
        // The icon starts at the bottom-right limit, and lastX/lastY start equal to it so a first
        // tap without a drag snaps back to the same spot.
        lastX = maxX;
        lastY = maxY;
        windowParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService("window");
        // 设置Window TYPE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        windowParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to whatever lies beneath, and
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain pixel offsets from the screen's top-left, which all
        // the bound maths relies on.
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = maxX;
        windowParams.y = maxY;
        windowParams.width = iconSize;
        windowParams.height = iconSize;
        LayoutInflater layoutInflater = LayoutInflater
                .from(getApplication());
        rootView = layoutInflater.inflate(R.layout.layout_window_pen, null);
        windowManager.addView(rootView, windowParams);
        rootView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        otherFunView = rootView.findViewById(R.id.otherFunView);
        allFunView = rootView.findViewById(R.id.allFunView);
        penView = (TransparentBoardView2) rootView.findViewById(R.id.penView);
        colorView = rootView.findViewById(R.id.colorView);
        openBtn = (ImageView) rootView.findViewById(R.id.openBtn);
        eraserBtn = (ImageView) rootView.findViewById(R.id.eraserBtn);
        clearBtn = (ImageView) rootView.findViewById(R.id.clearBtn);
        colorBtn = (ImageView) rootView.findViewById(R.id.colorBtn);
        colorButtons = new View[]{rootView.findViewById(R.id.colorBtn1), rootView.findViewById(R.id.colorBtn2),
                rootView.findViewById(R.id.colorBtn3), rootView.findViewById(R.id.colorBtn4),
                rootView.findViewById(R.id.colorBtn5)};
        // Button i sets colour index i and shows the matching icon on colorBtn; e.g. index 2 gives
        // the yellow icon.
        for (int i = 0; i < 5; i++) {
            final int index = i;
            colorButtons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    colorView.setVisibility(View.GONE);
                    penView.setColor(index);
                    switch (index) {
                        case 0:
                            colorBtn.setImageResource(R.drawable.icon_pen_red);
                            break;
                        case 1:
                            colorBtn.setImageResource(R.drawable.icon_pen_black);
                            break;
                        case 2:
                            colorBtn.setImageResource(R.drawable.icon_pen_yellow);
                            break;
                        case 3:
                            colorBtn.setImageResource(R.drawable.icon_pen_green);
                            break;
                        case 4:
                            colorBtn.setImageResource(R.drawable.icon_pen_blue);
                            break;
                        default:
                            colorBtn.setImageResource(R.drawable.icon_pen_red);
                            break;
                    }
                }
            });
        }

        // The drawing surface is made translucent so the apps beneath stay visible through it.
        penView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        eraserBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                colorView.setVisibility(View.GONE);
                penView.setPenType(2);
                openBtn.setImageResource(R.drawable.icon_pen_pencil);
                eraserBtn.setImageResource(R.drawable.icon_pen_eraser_sel);
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                colorView.setVisibility(View.GONE);
                penView.clear();
            }
        });
        colorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (colorView.getVisibility() == View.GONE) {
                    colorView.setVisibility(View.VISIBLE);
                    for (View v2 : colorButtons) {
                        v2.setVisibility(View.VISIBLE);
                    }
                    // Hides the button for the colour already in use, so only the others are
                    // offered; getColorIndex has to stay within 0 to 4 for this lookup.
                    colorButtons[penView.getColorIndex()]
                            .setVisibility(View.GONE);
                } else {
                    colorView.setVisibility(View.GONE);
                }
            }
        });

        // openBtn gets both listeners: the touch listener returns true for every event, so
        // toggleListener runs only through their performClick calls, and toggleListener later
        // swaps the touch listener between the two modes.
        openBtn.setOnClickListener(toggleListener);
        openBtn.setOnTouchListener(windowTouchListener);
    }
}
