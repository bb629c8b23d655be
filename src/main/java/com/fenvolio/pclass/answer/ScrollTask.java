/*
 * Timer task that moves the courseware fragment's offset toward a target by a fixed step on each
 * tick. It stops the timer once the target is reached.
 */
package com.fenvolio.pclass.answer;

import java.util.TimerTask;

class ScrollTask
    extends TimerTask
{
    final int step;
    final CoursewareFragment scroller;
    final int target;

    ScrollTask(CoursewareFragment scroller, int target, int step)
	{
        this.scroller = scroller;
        this.target = target;
        this.step = step;
    }

    public void run()
    {
        // Example: offset 0, target 25, step 10 moves by 10 twice. The remaining gap of 5 fits
        // within one step, so the last move is exactly 5, and then the timer is cancelled and
        // scrollToStart runs.
        if (Math.abs(target - scroller.currentOffset) > step)
        {
            int i = step;
            if (scroller.currentOffset > target)
                i = -i;
            scroller.scrollStep(i);
        } else
        {
            scroller.scrollStep(target - scroller.currentOffset);
            scroller.autoScrollTimer.cancel();
            scroller.scrollToStart();
            return;
        }
    }
}
