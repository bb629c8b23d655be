package com.fenvolio.pclass.answer;

import java.util.List;

/**
 * 更新显示列表
 */
class ListUpdater implements Runnable {
    final LoadMembersThread fragment;
    final List list;

    ListUpdater(LoadMembersThread fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        // Sorts the loaded list and hands it to the owner's showMembers on whichever thread runs
        // this.
        fragment.owner.showMembers(fragment.owner.sortByScore(list));
    }
}
