/*
 * Runnable that, when run later, calls the fragment's showAnswerList with the captured list and
 * read-only flag, passing 0 as the first argument and true as the last.
 */
package com.fenvolio.pclass.answer;

import java.util.List;

class DeferredLoadRunnable implements Runnable {
    final AnswerFragment fragment;
    final List list;
    final boolean readOnly;
    DeferredLoadRunnable(AnswerFragment fragment, List list, boolean readOnly) {
        this.fragment = fragment;
        this.list = list;
        this.readOnly = readOnly;
    }
    @Override
    public void run() {
        this.fragment.showAnswerList(0, this.list, this.readOnly, true);
    }
}
