package com.fenvolio.pclass.old.page.superpage;

import android.content.Context;

import com.obvivan.tools.anim.SwipeFragment;

public class BaseFragment extends SwipeFragment {

    /**
     * Returns null when there is no activity or the activity is finishing, so callers must check.
     */
    public Context getAppContext() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        return getActivity().getApplicationContext();
    }

    /**
     * True when there is no activity, it is finishing, the fragment is not added, or the fragment
     * is being removed.
     */
    public boolean isDetachedOrGone() {
        return getActivity() == null || getActivity().isFinishing() || !isAdded()
                || isRemoving();
    }

    public void onFragmentResumed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hook for subclasses, called after every onResume.
        onFragmentResumed();
    }
    
}
