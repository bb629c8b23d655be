/*
 * Sets canSelect back to true on the select listener's fragment when run.
 */
package com.fenvolio.pclass.answer;

class EnableFlagRunnable implements Runnable {

    final CoursePagerSelectListener host;

    EnableFlagRunnable(CoursePagerSelectListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.fragment.canSelect = true;
    }
}
