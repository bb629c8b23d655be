/*
 * Full-screen popup with a grid of answer options, four per row. The user picks options and
 * submits them through OnOptionSelectListener. getPopup builds the window once and resets the
 * adapter to optionCount on every call, so each show starts with a fresh selection.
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
import com.rentevio.core.R;
import com.fenvolio.pclass.adapter.AnswerOptionAdapter;

public class OptionPopup {

    PopupWindow popup;
    AnswerOptionAdapter adapter;

    /**
     * Application context, so the popup does not hold the activity that created it.
     */
    private Context context;
    /**
     * Number of options the adapter is reset to each time the popup is requested.
     */
    private int optionCount;
    /**
     * Read by SubmitClickListener2. Submitting does nothing while it is null.
     */
    OnOptionSelectListener listener;

    public OptionPopup(Activity activity, int optionCount) {
        context = activity.getApplicationContext();
        this.optionCount = optionCount;
    }

    private PopupWindow getPopup() {
        if (popup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_option_pop, null);
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setTouchable(true);
            popup.setTouchInterceptor(new NoopTouchListener3(this));

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.options);
            // The adapter is reset here and again below on this first call. Later calls only
            // perform the reset below.
            adapter = new AnswerOptionAdapter(context, 2);
            adapter.reset(optionCount);

            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setAdapter(adapter);

            view.findViewById(R.id.popup_close).setOnClickListener(new CloseClickListener22(this));
            view.findViewById(R.id.button_submit).setOnClickListener(new SubmitClickListener2(this));
        }

        // Runs on every call, including reuse of the cached window, so previous selections are
        // cleared before showing.
        adapter.reset(optionCount);
        return popup;
    }

    public void show(Activity activity) {
        // 弹出
        getPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.getStatusBarHeight(activity.getApplicationContext()));
    }

    public OptionPopup setOnSelectListener(OnOptionSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnOptionSelectListener {
        /**
         * Receives the adapter's selected indexes as a single string.
         */
        void onSelect(String index);
    }
}
