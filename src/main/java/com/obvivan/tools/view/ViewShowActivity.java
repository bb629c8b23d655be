/*
 * Sets the content view from LayoutRes.layout_activity_viewshow, then finds the RotateView with id
 * IdRes.rotateView and calls its start method during onCreate.
 */
package com.obvivan.tools.view;

import android.app.Activity;
import android.os.Bundle;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.view.animation.RotateView;

public class ViewShowActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_activity_viewshow);

        RotateView rotateView = (RotateView) findViewById(IdRes.rotateView);
        rotateView.start();
    }
}
