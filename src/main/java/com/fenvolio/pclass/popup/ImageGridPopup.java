/*
 * Full-screen popup that shows selectable items in a grid, with an animated icon and a confirm
 * button. createPopup builds the window and views on first show, and later calls reuse them. Each
 * show resizes the grid to the item count and swaps the items into the same adapter. Confirm
 * dismisses the window and then calls the listener set by setOnConfirm.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.MultiSelectAdapter;
import com.fenvolio.pclass.adapter.TextListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageGridPopup {
    /**
     * Called by PopupConfirmClickListener after the window closes, with a null dialog and which 0;
     * it may stay null, in which case confirm only dismisses.
     */
    DialogInterface.OnClickListener onConfirm;
    private ImageView animView;
    private Context context;
    PopupWindow popup;
    private RecyclerView recyclerView;
    private TextListAdapter adapter;

    public ImageGridPopup(Context context) {
        this.context = context;
    }


    /**
     * Inflates the layout and wires listeners only while popup is null, so repeated shows reuse
     * the same window, RecyclerView and adapter; the adapter starts with an empty list.
     */
    private PopupWindow createPopup() {
        if (popup == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_popup_reward4, null);
            popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setTouchable(true);
            popup.setTouchInterceptor(new TouchIgnoreListener(this));
            animView = v.findViewById(R.id.iconAnim);
            recyclerView = v.findViewById(R.id.recyclerView);
            v.findViewById(R.id.option_e).setOnClickListener(new DismissClickListener3(this));
            v.findViewById(R.id.rightBtn).setOnClickListener(new PopupConfirmClickListener(this));
            List<MultiSelectAdapter.SelectItem> items = new ArrayList<>();
            adapter = new TextListAdapter(context, items);
            // Initial 8-column grid; show replaces this layout manager every time with one sized
            // to the items.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 8);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        return popup;
    }

    public ImageGridPopup show(Activity activity, List<MultiSelectAdapter.SelectItem> items) {
        createPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The cast requires iconAnim's background to be an AnimationDrawable, or it throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) animView.getBackground();
        animationDrawable.start();
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // More than 32 items (over four full rows of 8) caps the height at a fixed dimension so
        // the grid scrolls; 33 items get the fixed height, while 32 or fewer let the grid wrap its
        // content.
        if (items.size() > 32) {
            layoutParams.height = (int) activity.getResources().getDimension(R.dimen.image_grid_height);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Columns are min(size, 8): 5 items give 5 columns and 20 items give 8. An empty list
        // still gets 1, since GridLayoutManager rejects 0.
        recyclerView.setLayoutManager(new GridLayoutManager(context, Math.max(1, items.size() < 8 ? items.size() : 8)));
        // The items go to the existing adapter after the new layout manager is set; the window is
        // already showing, so the grid redraws with them.
        adapter.setItems(items);
        return this;
    }

    public ImageGridPopup setOnConfirm(DialogInterface.OnClickListener onConfirm) {
        this.onConfirm = onConfirm;
        return this;
    }
}
