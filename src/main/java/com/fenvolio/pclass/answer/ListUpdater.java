package com.fenvolio.pclass.answer;

import java.util.List;

/**
 * 更新显示列表
 */
class ListUpdater implements Runnable {
    final LoadMembersThread owner;
    final List list;

    ListUpdater(LoadMembersThread owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        // Sorts the loaded list and hands it to the owner's showMembers on whichever thread runs
        // this.
        owner.owner.showMembers(owner.owner.sortByScore(list));
    }
}
