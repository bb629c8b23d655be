/*
 * Fragment base that calls onFragmentResume after every onResume; getAppContext returns the
 * application context while the host activity exists and is not finishing, otherwise null.
 */
package com.fenvolio.pclass.page.superpage;

import android.content.Context;

import com.obvivan.tools.anim.SwipeFragment;

/**
 * fragment基类
 */
public class BaseFragment extends SwipeFragment {
    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    public void onFragmentResume(){
    }

    public Context getAppContext(){
        return getActivity() != null && !getActivity().isFinishing() ? getActivity().getApplicationContext() : null;
    }
}
