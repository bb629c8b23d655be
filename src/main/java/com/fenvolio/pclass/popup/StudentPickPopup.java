/*
 * Shows a full-screen, focusable popup of students grouped by class group. The window is built on
 * the first call to show, and building it also starts GroupLoader, which fills the list in the
 * background and sets selectAdapter when done. Until then the clear, select-all and submit
 * listeners return at once. The submit listener reads the adapter's checked rows and reports them
 * through listener.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.MultiSelectAdapter;
import com.fenvolio.pclass.listener.ListCallback;

/**
 * Popup for picking students grouped by class group. Its selection adapter, selectAdapter, stays
 * null until it is set.
 */
public class StudentPickPopup {
    Context context;
    PopupWindow popup;
    /**
     * Holds the rows and their checked states; read by the clear, select-all and submit listeners.
     */
    MultiSelectAdapter selectAdapter;
    /**
     * Optional; SubmitClickListener checks for null before passing the selected rows to it.
     */
    ListCallback<MultiSelectAdapter.SelectItem> listener;

    public StudentPickPopup(Context context) {
        this.context = context;
    }

    public void setListener(ListCallback<MultiSelectAdapter.SelectItem> listener) {
        this.listener = listener;
    }

    /**
     * Everything below runs once, including the group load, so the group list is read only when
     * the window is first built.
     */
    private PopupWindow createPopup() {
        if(this.popup == null) {
            View contentView = LayoutInflater.from(this.context).inflate(R.layout.view_popup_reward2, null);
            // The popup covers the screen. The true makes it focusable.
            this.popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            this.popup.setTouchable(true);
            this.popup.setTouchInterceptor(new MenuTouchListener(this));
            this.popup.setBackgroundDrawable(new BitmapDrawable());
            // A click on the content area itself goes to MenuDismissClickListener.
            contentView.setOnClickListener(new MenuDismissClickListener(this));
            RecyclerView groupList = (RecyclerView)contentView.findViewById(R.id.classmate_stu_fragment_recycler_view);
            // GroupLoader runs on another thread, so the buttons set up below may be tapped before
            // the list exists.
            new GroupLoader(this, groupList).start();
            View clearView = contentView.findViewById(R.id.topRefreshBtn);
            clearView.setOnClickListener(new ClearSelectionClickListener(this));
            View selectAllView = contentView.findViewById(R.id.reloadBtn);
            selectAllView.setOnClickListener(new SelectAllClickListener(this));
            View closeView = contentView.findViewById(R.id.option_e);
            closeView.setOnClickListener(new CloseClickListener(this));
            View submitView = contentView.findViewById(R.id.rightBtn);
            submitView.setOnClickListener(new SubmitClickListener(this));
        }

        return this.popup;
    }

    /**
     * The y offset from ScreenUtil.getTopOffset places the popup below the top of the screen.
     */
    public void show(Activity activity) {
        this.createPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.getTopOffset(activity.getApplicationContext()));
    }
}
