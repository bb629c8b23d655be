/*
 * Timer step that moves the courseware list toward a target offset. Each run scrolls at most step
 * pixels in the target's direction. Once the gap is within step, it closes the gap exactly,
 * cancels autoScrollTimer and calls scrollToStart. For example, with step 100, a gap of 250 moves
 * by 100, and a gap of 60 moves by 60 and stops.
 */
package com.fenvolio.pclass.answer;

import java.util.TimerTask;

class SmoothScrollTask extends TimerTask {
    final CoursewareFragment owner;
    final int target;
    final int step;

    SmoothScrollTask(CoursewareFragment owner, int target, int step) {
        this.owner = owner;
        this.target = target;
        this.step = step;
    }

    public void run() {
        int delta;
        if (Math.abs(this.target - this.owner.currentOffset) > this.step) {
            delta = this.step;
            if (this.owner.currentOffset > this.target) {
                delta = -delta;
            }

            this.owner.scrollStep(delta);
        } else {
            // Close the remaining gap and stop scrolling
            this.owner.scrollStep(this.target - this.owner.currentOffset);
            this.owner.autoScrollTimer.cancel();
            this.owner.scrollToStart();
        }
    }
}
