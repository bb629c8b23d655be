/*
 * Runnable that sets the owning stat fragment's timeText to a string fixed when the task was
 * built.
 */
package com.fenvolio.pclass.answer;

/**
 * 显示计时文字
 */
class SetTextTask
    implements Runnable
{
    final String text;
    final AnswerStatFragment.ElapsedTimeThread owner;

    SetTextTask(AnswerStatFragment.ElapsedTimeThread owner, String text)
	{
        this.owner = owner;
        this.text = text;
    }

    public void run()
    {
        owner.owner.timeText.setText(text);
    }
}
