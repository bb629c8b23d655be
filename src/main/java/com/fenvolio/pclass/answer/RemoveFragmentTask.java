/*
 * Runs the detail fragment's onSwipeFinished; CourseDetailFragment posts it 300 ms after an open
 * event that finds no stored course.
 */
package com.fenvolio.pclass.answer;

class RemoveFragmentTask implements Runnable {

    final CourseDetailFragment host;

    RemoveFragmentTask(CourseDetailFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.onSwipeFinished();
    }
}
