package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.adapter.RankAdapter.RankItem;

import java.util.List;

/**
 * Posts the adapter's own item list back to the UI thread, which sorts it in place there.
 */
class LoadMembersThread extends Thread {
    final ClassmateListFragment owner;

    LoadMembersThread(ClassmateListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List<RankItem> items = this.owner.adapter.getItems();
        // The update is posted only while the activity is alive and an adapter exists.
        if (this.owner.getActivity() != null && !this.owner.getActivity().isFinishing() && this.owner.adapter != null) {
            this.owner.getActivity().runOnUiThread(new ListUpdater(this, items));
        }
    }
}
