/*
 * A UI-thread step that receives a file name from a SaveBoardImageThread and reaches the activity
 * through that thread's holder. It re-enables option D and the submit button, shows the result and
 * image panels, hides the wait panel, and loads the image.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.image.load.ImageLoaderHelper;

class ShowAnswerTask implements Runnable {
    final SaveBoardImageThread outer;
    final String answer;

    ShowAnswerTask(SaveBoardImageThread thread, String fileName) {
        outer = thread;
        answer = fileName;
    }

    @Override
    public void run() {
        outer.holder.activity.optionD.setEnabled(true);
        outer.holder.activity.resultPanel.setVisibility(View.VISIBLE);
        outer.holder.activity.imagePanel.setVisibility(View.VISIBLE);
        outer.holder.activity.waitPanel.setVisibility(View.GONE);
        outer.holder.activity.submitButton.setEnabled(true);
        ImageLoaderHelper.getInstance()
                .display(answer, outer.holder.activity.answerImage);
        // The tag keeps the path for later code, such as the photo branch of submitAnswer.
        outer.holder.activity.answerImage.setTag(answer);
    }
}
