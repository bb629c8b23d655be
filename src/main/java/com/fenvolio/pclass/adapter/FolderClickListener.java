/*
 * Handles a tap on a folder row. In multi-choice mode it toggles the folder's choice with no
 * throttling, redraws the row and reports hasChecked(). Otherwise it ignores taps while
 * clickEnabled is off, clears that flag, posts a ClickUnlockRunnable and passes the folder to
 * listener.onValue.
 */
package com.fenvolio.pclass.adapter;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.old.db.bean.FolderBean;

class FolderClickListener implements View.OnClickListener {

    final FolderAdapter.FolderHolder holder;
    final FolderBean folder;
    /**
     * The adapter position at bind time; deleteSelected rebinds shifted rows so it stays current.
     */
    final int position;

    FolderClickListener(FolderAdapter.FolderHolder holder, FolderBean folder, int position) {
        this.holder = holder;
        this.folder = folder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        if (holder.adapter.multiChoice) {
            folder.isChoice = !folder.isChoice;
            holder.adapter.notifyItemChanged(position);
            if (holder.adapter.listener != null)
                holder.adapter.listener.onBoolean(holder.adapter.hasChecked());
        }
        else {
            if (!holder.adapter.clickEnabled)
                return;
            // Ignore further taps for a second.
            holder.adapter.clickEnabled = false;
            new Handler().postDelayed(new ClickUnlockRunnable(this), 1000);
            if (holder.adapter.listener != null)
                holder.adapter.listener.onValue(folder);
        }
    }
}
