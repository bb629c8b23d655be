/*
 * Shows a full-screen popup where one of several vote options is picked and submitted, and lets
 * the inner panel be dragged by a handle. The popup and its four-column grid adapter are built on
 * the first show and then reused, with only the option count reapplied each time. The vote button
 * sends the chosen index with the vote id through MessageSender and also stores the vote id in
 * preferences under "VoteAnswerId", while submitVote sends without storing it. Dragging keeps the
 * last touch point in the downX and downY fields and moves the panel through view translation,
 * stopping before it leaves the screen.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.OptionAdapter;
import com.fenvolio.pclass.redis.classroom.MessageSender;

public class DraggableVotePopup {
    private Context context;
    private PopupWindow popup;
    private OptionAdapter adapter;
    /**
     * Holds the option count passed to the constructor, which is applied to the adapter each time
     * the popup is prepared.
     */
    private int selectedIndex;
    private String voteId;
    /**
     * Last raw touch position of the drag, or -1 when no drag is active. A MOVE is ignored while
     * either value is -1, until the next DOWN sets them again.
     */
    private int downX = -1;
    private int downY = -1;
    private View baseView;
    private int screenWidth, screenHeight;

    public DraggableVotePopup(Context context, int count, String voteId) {
        this.context = context;
        selectedIndex = count;
        this.voteId = voteId;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The usable height is the screen height minus the dt_10 dimension, so the lower drag
        // limit sits that far above the bottom edge.
        screenHeight = dm.heightPixels - (int) context.getResources().getDimension(R.dimen.dt_10);
    }

    private PopupWindow createPopup() {
        if (popup == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.view_popup_vote_stu, null);
            // The window is focusable and full-screen. The interceptor returns false, so every
            // touch goes on to the popup's own views.
            popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            baseView = layout.findViewById(R.id.baseView);
            RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.studentRecyclerView);
            // The adapter takes the extra argument 1 and lays options out four per row; for
            // example, six options fill one row of four and a second row of two.
            adapter = new OptionAdapter(context, 1);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setAdapter(adapter);
            layout.findViewById(R.id.voteBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        int index = adapter.getSelectedIndex();
                        // -1 means no option is selected, so the tap does nothing and the popup
                        // stays open.
                        if (index == -1) {
                            return;
                        }
                        // The popup closes 50 ms later through a Handler on the current thread,
                        // while the answer below is sent straight away.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popup.isShowing()) {
                                    popup.dismiss();
                                }
                            }
                        }, 50);
                        MessageSender.sendVoteAnswer(context, voteId, index);
                        PrefsHelper.Editor.putString(context, "VoteAnswerId", voteId);
                    }
                }
            });
            layout.findViewById(R.id.moveView).setOnTouchListener(dragListener);
        }
        // Runs on every call, so the reused adapter gets the option count again before each show.
        adapter.setOptionCount(selectedIndex);
        return popup;
    }

    public void show(Activity activity) {
        // Anchored at the top centre of the activity's decor view and pushed down by the status
        // bar height.
        createPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.getStatusBarHeight(activity.getApplicationContext()));
    }

    public void dismiss() {
        if (isShowing())
            popup.dismiss();
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * createPopup must have run first, because adapter stays null until then. The answer is sent
     * only when an option is selected, but the popup is dismissed in either case.
     */
    public void submitVote() {
        int index = adapter.getSelectedIndex();
        if (index != -1) {
            MessageSender.sendVoteAnswer(context, voteId, index);
        }
        dismiss();
    }

    private View.OnTouchListener dragListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            // These locals shadow the fields: the fields hold the previous point, and the
            // difference between the two is the finger's movement since the last event.
            int downX = (int) event.getRawX();
            int downY = (int) event.getRawY();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    if (DraggableVotePopup.this.downX != -1 && DraggableVotePopup.this.downY != -1) {
                        // The new translation is the current one plus the raw movement; for
                        // example, translation 100 with previous x 300 and current x 320 gives
                        // 120. The checks below test the panel's position plus that step: landing
                        // within 5 px of the left or top edge, or past screenWidth or
                        // screenHeight, clears downX so the panel stays put until the next DOWN.
                        float newPointX = baseView.getTranslationX() + (downX - DraggableVotePopup.this.downX);
                        float newPointY = baseView.getTranslationY() + (downY - DraggableVotePopup.this.downY);
                        // 将要移出屏幕边界时停止拖动
                        if (baseView.getX() + downX - DraggableVotePopup.this.downX <= 5) {
                            DraggableVotePopup.this.downX = -1;
                            break;
                        } else if (baseView.getY() + downY - DraggableVotePopup.this.downY <= 5) {
                            DraggableVotePopup.this.downX = -1;
                            break;
                        } else if (baseView.getX() + downX - DraggableVotePopup.this.downX + baseView.getWidth() > screenWidth) {
                            DraggableVotePopup.this.downX = -1;
                            break;
                        } else if (baseView.getY() + downY - DraggableVotePopup.this.downY + baseView.getHeight() > screenHeight) {
                            DraggableVotePopup.this.downX = -1;
                            break;
                        }
                        baseView.setTranslationX(newPointX);
                        baseView.setTranslationY(newPointY);
                        DraggableVotePopup.this.downX = downX;
                        DraggableVotePopup.this.downY = downY;
                    }
                    break;
                // DOWN only records the start point; the panel moves on the MOVE events that
                // follow.
                case MotionEvent.ACTION_DOWN:
                    DraggableVotePopup.this.downX = downX;
                    DraggableVotePopup.this.downY = downY;
                    break;
            }
            // Consuming every event keeps the handle receiving the rest of the gesture.
            return true;
        }
    };
}
