/*
 * Shows a full-screen popup in which the number of vote options is raised or lowered with add and
 * minus buttons, then reports the chosen count through a Callback. The popup and adapter are built
 * once and reused, and the options are reset each time the popup is prepared, so every showing
 * starts from the adapter's reset state. The vote button passes the count to the callback and
 * closes the popup shortly after; cancel closes it without calling back.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obvivan.tools.util.DisplayUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.OptionAdapter;
import com.fenvolio.pclass.callback.Callback;

public class VoteCountPopup {
    private Context context;
    private PopupWindow popup;
    private OptionAdapter adapter;
    private Callback<Integer> callback;

    public VoteCountPopup(Activity activity) {
        // Only the application context is kept, and the popup's views are inflated with it rather
        // than with the activity.
        context = activity.getApplicationContext();
    }

    private PopupWindow createPopup() {
        if (popup == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.view_popup_vote, null);
            popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setTouchable(true);
            // The interceptor returns false, so all touches reach the popup's own views.
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.studentRecyclerView);
            adapter = new OptionAdapter(context);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setAdapter(adapter);
            layout.findViewById(R.id.minusBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.removeOption();
                }
            });
            layout.findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.addOption();
                }
            });
            layout.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();

                }
            });
            layout.findViewById(R.id.voteBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss is delayed 50 ms on a Handler of the current thread, while the
                    // callback below runs at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (popup.isShowing()) {
                                popup.dismiss();
                            }
                        }
                    }, 50);
                    // Without a callback, the count is dropped but the popup still closes.
                    if (adapter != null && callback != null) {
                        callback.onResult(adapter.getOptionCount());
                    }
                }
            });
        }
        // Runs on every show, so counts changed with add or minus during an earlier showing are
        // not kept.
        adapter.resetOptions();
        return popup;
    }

    /**
     * Can be set before or after show, because the vote button reads the field only when it is
     * tapped.
     */
    public void setCallback(Callback<Integer> callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        createPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.getStatusBarHeight(activity.getApplicationContext()));
    }
}
