package com.rentevio.student;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the student runtime's full-screen activities: hides the system bars, and holds tasks that
 * must run in the foreground until the activity is resumed.
 */
public class BaseActivity extends Activity
{
    private final List<Runnable> foregroundTasks = new ArrayList<>();
    private boolean resumed;

    protected void hideNavigation()
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Runs the task now while resumed, else at the next onResume. Call it on the main thread.
     */
    protected void handleTaskInForeground(Runnable task)
    {
        if (resumed)
        {
            task.run();
        } else
        {
            foregroundTasks.add(task);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
        List<Runnable> tasks = new ArrayList<>(foregroundTasks);
        foregroundTasks.clear();
        for (Runnable task : tasks)
        {
            task.run();
        }
    }

    @Override
    protected void onPause()
    {
        resumed = false;
        super.onPause();
    }
}
