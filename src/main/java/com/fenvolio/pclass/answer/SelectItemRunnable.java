package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.adapter.CourseTreeAdapter;

class SelectItemRunnable implements Runnable {

    final ReloadRunnable task;

    SelectItemRunnable(ReloadRunnable reloadRunnable) {
        this.task = reloadRunnable;
    }

    @Override
    public void run() {
        // Opens the first type-1 node whose course id equals courseId; nothing happens if none
        // matches.
        for (CourseTreeAdapter.CourseNode courseNode : this.task.owner.adapter.getNodes()) {
            if (courseNode.getType() == 1 && this.task.courseId.equals(courseNode.courseId())) {
                this.task.owner.openCourse(courseNode);
                return;
            }
        }
    }
}
