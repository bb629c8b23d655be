/*
 * Plain support Fragment base that adds an empty onReady hook for subclasses.
 */
package com.fenvolio.pclass.page.superpage;

import android.support.v4.app.Fragment;

/**
 * fragment基类
 */
public class SimpleFragment extends Fragment {
    public void onReady(){
    }
}
