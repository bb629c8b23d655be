package com.fenvolio.pclass.old.page.superpage;

import android.support.v4.app.Fragment;

/**
 * Support Fragment with an empty onFragmentPrepared hook. This class never calls the hook itself.
 */
public class BaseSupportFragment extends Fragment {

    public void onFragmentPrepared() {
    }

}
