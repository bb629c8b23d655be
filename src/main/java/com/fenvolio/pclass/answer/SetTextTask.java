package com.fenvolio.pclass.answer;

/**
 * 显示计时文字
 */
class SetTextTask
    implements Runnable
{
    final java.lang.String text;
    final AnswerStatFragment.ElapsedTimeThread owner;

    SetTextTask(AnswerStatFragment.ElapsedTimeThread elapsedtimethread, java.lang.String s)
	{
        owner = elapsedtimethread;
        text = s;
    }

    public void run()
    {
        owner.owner.timeText.setText(text);
    }
}
