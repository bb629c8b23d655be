package com.fenvolio.whiteboard.board;

import android.graphics.drawable.AnimationDrawable;

/**
 * A Runnable that stops the fragment's loading animation if one exists and is running.
 */
class StopAnimationTask implements Runnable {
    final WhiteBoardFragment recordFragment;
   StopAnimationTask(WhiteBoardFragment whiteBoardFragment) {

          recordFragment = whiteBoardFragment;
         }

     @Override
      public void run() {
// 如果加载动画正在运行，需要停止以释放资源
        AnimationDrawable drawable = recordFragment.anim;
        // A null anim means no animation was set, so there is nothing to stop.
        if (drawable != null && drawable.isRunning()) {

                   recordFragment.anim.stop();
              }

         }
}
