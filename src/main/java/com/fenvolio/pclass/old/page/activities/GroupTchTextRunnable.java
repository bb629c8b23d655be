/*
 * Posted by GroupTchActivity.ElapsedTimerThread with ready-made elapsed-time text; it writes that
 * text into connectionText on the thread it is posted to, not on the timer thread.
 */
package com.fenvolio.pclass.old.page.activities;

/**
 * 分组课堂界面计时器定时任务
 */
class GroupTchTextRunnable implements Runnable {
    final GroupTchActivity.ElapsedTimerThread owner;
    final String text;

    GroupTchTextRunnable(GroupTchActivity.ElapsedTimerThread owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    /**
     * 更改上课的时间显示
     */
    @Override
    public void run() {
        owner.outer.connectionText.setText(text);
    }
}
