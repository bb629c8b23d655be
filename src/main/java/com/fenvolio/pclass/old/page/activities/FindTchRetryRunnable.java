/*
 * Posted five seconds after a failed classroom-list fetch; it calls loadUserClasses on the
 * activity to start the fetch again.
 */
package com.fenvolio.pclass.old.page.activities;

/**
 * 查找老师页面，获取失败后稍后重试
 */
class FindTchRetryRunnable implements Runnable {
    final FindTchPclassCallback owner;

    FindTchRetryRunnable(FindTchPclassCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        //重新获取课堂列表
        owner.activity.loadUserClasses();
    }
}
