/*
 * On a tap, disables the view briefly so repeated taps are held off. When the adapter has a
 * callback, it passes the student to that callback and shows a loading dialog on the adapter's
 * activity.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

import com.obvivan.tools.debounce.ClickDebouncer;
import com.fenvolio.pclass.popup.LoadingDialogHelper;

class StudentClickListener implements View.OnClickListener{

    final StudentPickAdapter.StudentHolder holder;
    final StudentPickAdapter.StudentItem item;

    @Override
    public void onClick(final View v) {
        ClickDebouncer.disableTemporarily(v);
        if (holder.adapter.clickListener != null){
            holder.adapter.clickListener.onValue(item);
            LoadingDialogHelper.showLoading(holder.adapter.activity);
        }
    }
    StudentClickListener(StudentPickAdapter.StudentHolder h,StudentPickAdapter.StudentItem it){
        this.holder = h;
        this.item = it;
    }
}
