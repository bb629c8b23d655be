/*
 * Opens a ClassmateListFragment for the owner's current cacheKey and adds it to the container
 * whose id matches loadingView's id.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.debounce.ClickDebouncer;
import com.fenvolio.pclass.util.LoginPrefs;

class OpenFragmentClick implements View.OnClickListener {
    final ClassmateStuFragment owner;

    OpenFragmentClick(ClassmateStuFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        ClickDebouncer.disableTemporarily(v);
        // cacheKey is filled by ClassInfoCallback. Until both it and the adapter exist, a click
        // opens nothing.
        if (owner.cacheKey == null || owner.adapter == null) {
            return;
        }
        ClassmateListFragment fragment;
        // With login state 1, the items already loaded are handed over as a preset list. Any other
        // state passes only the key.
        if (LoginPrefs.getLoginState(owner.getAppContext()) == 1) {
            fragment = ClassmateListFragment.newInstance(owner.cacheKey);
            fragment.setPresetList(owner.adapter.getItems());
            // The tag joins the class name and cacheKey, so each key gets its own tag.
            // commitAllowingStateLoss lets the add go through even after the state was saved.
            owner.getFragmentManager().beginTransaction()
                    .add(owner.loadingView.getId(), fragment, fragment.getClass().toString() + owner.cacheKey)
                    .commitAllowingStateLoss();
        } else {
            fragment = ClassmateListFragment.newInstance(owner.cacheKey);
            owner.getFragmentManager().beginTransaction()
                    .add(owner.loadingView.getId(), fragment, fragment.getClass().toString() + owner.cacheKey)
                    .commitAllowingStateLoss();
        }
    }
}
