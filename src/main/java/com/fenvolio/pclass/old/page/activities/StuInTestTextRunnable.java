/*
 * Posted by StuInTestActivity.TimerThread with ready-made time text; it sets that text on
 * timerText, so the view update happens where the runnable is posted, not on the timer thread.
 */
package com.fenvolio.pclass.old.page.activities;

/**
 * 答题界面计时器定时任务
 */
class StuInTestTextRunnable implements Runnable {
    final StuInTestActivity.TimerThread owner;
    final String text;

    StuInTestTextRunnable(StuInTestActivity.TimerThread owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    /**
     * 更改答题的时间显示
     */
    @Override
    public void run() {
        owner.outer.timerText.setText(text);
    }
}
