/*
 * When run, hands the loaded items to the fragment's record adapter, then refreshes its empty
 * state so the empty check sees the new records.
 */
package com.fenvolio.pclass.answer;

import java.util.List;

class UpdateListRunnable implements Runnable {
    final FileListLoader owner;
    final List items;

    UpdateListRunnable(FileListLoader owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        owner.fragment.recordAdapter.setRecords(items);
        owner.fragment.updateRecordEmptyState();
    }
}
