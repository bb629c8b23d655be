/*
 * Shows a full-screen popup below the status bar, holding a four-column grid of answer options.
 * The PopupWindow and its adapter are built on the first show and reused after that, and each show
 * resets the adapter to its default. The buttons are wired to helper listener classes that receive
 * this instance, and selectCallback is set from outside through setSelectCallback.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.AnswerOptionAdapter;
import com.fenvolio.pclass.listener.ValueCallback;

public class GridPopup {
    Context context;
    PopupWindow popup;
    AnswerOptionAdapter optionAdapter;
    ValueCallback<Integer> selectCallback;

    public GridPopup(Activity activity) {
        // Keeps the application context rather than the activity, so the cached popup views are
        // built from it; the activity is passed again to showPopup for placement.
        this.context = activity.getApplicationContext();
    }

    private PopupWindow createPopup() {
        // Lazy build: the first call inflates and wires everything, and later calls reuse the same
        // window, views and adapter.
        if (this.popup == null) {
            View v = LayoutInflater.from(this.context).inflate(R.layout.e_new_answer_option_layout, null);
            // Focusable so the popup takes key input.
            this.popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            this.popup.setTouchable(true);
            this.popup.setTouchInterceptor(new TouchInterceptor(this));
            RecyclerView list = v.findViewById(R.id.e_vote_voter_list);
            this.optionAdapter = new AnswerOptionAdapter(this.context);
            list.setLayoutManager(new GridLayoutManager(this.context, 4));
            list.setAdapter(this.optionAdapter);
            v.findViewById(R.id.iv_bottom_bar_refresh).setOnClickListener(new AddOptionClickListener(this));
            v.findViewById(R.id.bottom_yes_btn).setOnClickListener(new RemoveOptionClickListener(this));
            v.findViewById(R.id.v_title_cancel).setOnClickListener(new CloseClickListener3(this));
            v.findViewById(R.id.v_stop).setOnClickListener(new VoteClickListener(this));
        }
        // Runs on every call, including the first, so the adapter returns to its default state
        // each time the popup is shown.
        this.optionAdapter.resetToDefault();
        return this.popup;
    }

    public void setSelectCallback(ValueCallback<Integer> callback) {
        this.selectCallback = callback;
    }

    public void showPopup(Activity activity) {
        // The offset places the popup just under the status bar.
        createPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.getStatusBarHeight(activity.getApplicationContext()));
    }
}
