/*
 * Hands the subject list from the loader thread's bean to showSubjects on the owner's host's host.
 */
package com.fenvolio.pclass.answer;

class SubjectListTask implements Runnable {

    final CourseDataLoadThread owner;

    SubjectListTask(CourseDataLoadThread courseDataLoadThread) {
        this.owner = courseDataLoadThread;
    }

    @Override
    public void run() {
        this.owner.host.host.showSubjects(this.owner.bean.getData().getSubjectList());
    }

}
