/*
 * A swipeable panel inflated from layout_fragment_item. newInstance stores the item, direction and
 * width arguments that SwipeFragment reads. Touches on both the root view and its scroll view
 * drive the swipe. When a swipe-out finishes, the fragment asks AnimActivity to remove it by its
 * class tag.
 */
package com.obvivan.tools.anim;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.util.ScreenUtil;

public class AnimFragment extends SwipeFragment {

    public static AnimFragment newInstance(Context context, boolean right) {
        AnimFragment fragment = new AnimFragment();
        Bundle args = new Bundle();
        args.putBoolean(SwipeFragment.KEY_IS_ITEM, true);
        args.putBoolean(SwipeFragment.KEY_IS_RIGHT, right);
        // 300 dp is converted to pixels here, and SwipeFragment.getWidth returns this value.
        args.putInt(SwipeFragment.KEY_WIDTH, ScreenUtil.dpToPx(context, 300));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater
                .inflate(LayoutRes.layout_fragment_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered so that drags over the scroll view also swipe the panel; super sets the
        // listener on the root view.
        view.findViewById(IdRes.lfi_scroll_view).setOnTouchListener(this);
    }

    @Override
    public void onSwipeFinished() {
        // The host must be an AnimActivity for this cast.
        AnimActivity activity = (AnimActivity) getActivity();
        // This tag equals the getClass().toString() used when the fragment was added, so the
        // lookup finds this fragment.
        activity.removeFragmentByTag(AnimFragment.class.toString());
    }
}
