/*
 * Full-screen vote window in which one of optionCount options is picked from a four-column grid
 * and sent with voteId. ensurePopup builds the window once and resets the adapter on every call,
 * and showAtTop places it below the status bar. Touching vw_vote_buffer drags the ll_vote panel
 * through DragTouchListener, which reads and writes the package fields lastTouchX, lastTouchY,
 * anchorView, screenWidth and screenHeight. Answers are sent by VoteClickListener2 on
 * iv_cancel_answer or by submitVote.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.AnswerOptionAdapter;
import com.fenvolio.pclass.old.redis.classroom.RedisSendUtil;

/**
 * 投票窗口
 */
public class VoteOptionsPopup {
    PopupWindow popupWindow;

    /**
     * -1 means no drag is in progress; ACTION_DOWN sets real values, and DragTouchListener resets
     * lastTouchX to -1 when a move would leave the bounds.
     */
    int lastTouchX = -1;
    int lastTouchY = -1;
    private View.OnTouchListener touchListener = new DragTouchListener(this);
    View anchorView;
    /**
     * Drag bounds in pixels, fixed when the popup is constructed.
     */
    int screenWidth, screenHeight;

    private int optionCount;
    String voteId;
    Context context;

    /**
     * Null until ensurePopup first runs; VoteClickListener2 checks for this.
     */
    AnswerOptionAdapter adapter;
    public VoteOptionsPopup(Context context, int optionCount, String voteId) {
        this.context = context;
        this.optionCount = optionCount;
        this.voteId = voteId;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // 减去标题栏高度
        screenHeight = dm.heightPixels - (int) context.getResources().getDimension(R.dimen.top_bar_height);
    }

    /**
     * The window is built once and is full screen. Each call resets the adapter to optionCount
     * options, so earlier picks are discarded.
     */
    private PopupWindow ensurePopup() {
        if (this.popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.popup_vote_options, null);
            this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setTouchInterceptor(new PopupTouchListener(this));

            // The inner panel that DragTouchListener moves by changing its translation.
            this.anchorView = view.findViewById(R.id.ll_vote);

            RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_vote_answer);
            this.adapter = new AnswerOptionAdapter(this.context, 1);
            // Four columns, so six options fill one row of four and a second row of two.
            GridLayoutManager layoutManager = new GridLayoutManager(this.context, 4);
            rv.setLayoutManager(layoutManager);
            rv.setAdapter(this.adapter);

            // A click on iv_cancel_answer submits the selected option through VoteClickListener2.
            view.findViewById(R.id.iv_cancel_answer).setOnClickListener(new VoteClickListener2(this));

            // 触摸监听，处理拖动事件
            view.findViewById(R.id.vw_vote_buffer).setOnTouchListener(touchListener);
        }

        this.adapter.reset(this.optionCount);
        return this.popupWindow;
    }

    public void submitVote() {
        // adapter is created in ensurePopup, so this needs showAtTop to have run first.
        int selectedIndex = this.adapter.indexOfFirstSelected();
        if (selectedIndex != -1) {
            RedisSendUtil.sendVoteAnswer(this.context, this.voteId, selectedIndex);
        }

        // The window is dismissed whether or not an answer was sent.
        this.dismiss();
    }

    public void showAtTop(Activity activity) {
        // Reaching the window through ensurePopup resets any earlier selection before showing.
        this.ensurePopup().showAtLocation(
                activity.getWindow().getDecorView(),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                0,
                ScreenUtil.getStatusBarHeight(activity.getApplicationContext()));
    }

    public boolean isShowing() {
        // Returns false before the window has first been built.
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    public void dismiss() {
        if (this.isShowing()) {
            this.popupWindow.dismiss();
        }
    }
}
