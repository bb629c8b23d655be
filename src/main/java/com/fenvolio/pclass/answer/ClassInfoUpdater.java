/*
 * Runnable from LoadClassGroupsThread that shows a class name in the fragment's title and resets
 * its count and score texts to "0". It sets views, so it must run on the UI thread.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.db.bean.OnlineClassBean;

class ClassInfoUpdater implements Runnable {
    final LoadClassGroupsThread holder;
    final OnlineClassBean bean;

    ClassInfoUpdater(LoadClassGroupsThread holder, OnlineClassBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void run() {
        holder.fragment.titleText.setText(bean.getClassName());
        holder.fragment.countText.setText("0");
        holder.fragment.scoreText.setText("0");
    }
}
