/*
 * Shows a full-screen popup with an animation and a grid of reward recipients, plus cancel and
 * reward buttons. The window and its empty adapter are built once, then show() fills the adapter
 * and sizes the grid for each list. The reward button dismisses the popup and then calls the
 * confirm listener.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.NameListAdapter;
import com.fenvolio.pclass.adapter.SelectContactAdapter;

import java.util.ArrayList;
import java.util.List;

public class RewardListPopup {
    private Context context;

    private PopupWindow popupWindow;
    private ImageView animView;
    private RecyclerView recyclerView;

    private NameListAdapter adapter;

    private DialogInterface.OnClickListener confirmListener;

    public RewardListPopup(Context context) {
        this.context = context;
    }

    public RewardListPopup setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Lazily builds the window, the buttons and the adapter on first use; later calls return the
     * same window.
     */
    private PopupWindow getPopup() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_popup_reward4, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            animView = (ImageView) view.findViewById(R.id.animView);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            view.findViewById(R.id.rewardBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (confirmListener != null) {
                        // No DialogInterface exists here, so the listener gets null and 0.
                        confirmListener.onClick(null, 0);
                    }
                }
            });
            // Starts with an empty list; show() supplies the real items through setItems.
            adapter = new NameListAdapter(context, new ArrayList<SelectContactAdapter.SelectItem>());
            recyclerView.setLayoutManager(new GridLayoutManager(context, 8));
            recyclerView.setAdapter(adapter);
        }
        return popupWindow;
    }

    public RewardListPopup show(Activity activity, List<SelectContactAdapter.SelectItem> list) {
        getPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // The animation is started again on every show.
        AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
        animation.start();

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // More than 32 items, which is more than 4 full rows of 8, get a fixed height so the grid
        // scrolls; shorter lists wrap their content.
        if (list.size() > 32) {
            params.height = (int) activity.getResources().getDimension(R.dimen.dt_150);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Columns are min(size, 8): 3 items give 3 columns, and 20 give 8 columns in 3 rows. The
        // list must not be empty, since GridLayoutManager rejects a span count of 0.
        recyclerView.setLayoutManager(new GridLayoutManager(context, list.size() >= 8 ? 8 : list.size()));
        adapter.setItems(list);
        return this;
    }
}
