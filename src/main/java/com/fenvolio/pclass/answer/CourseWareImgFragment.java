/*
 * A zoomable page showing one courseware image; newInstance puts the image path and coursewareId
 * into the argument Bundle. In a synced session it starts a push record for the courseware when
 * the view is created and sends a state notice when the view is destroyed. A toggle button is
 * shown for a valid user type unless the room is in state 4 or 5. Clicking it hands the path to
 * GroupTchActivity. setToggleVisible lets outside code change the button later.
 */
package com.fenvolio.pclass.answer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.util.LoginPrefs;

import uk.co.senab.photoview.PhotoView;

public class CourseWareImgFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated, so setToggleVisible works only after the view has been created.
     */
    View toggleView;

    /**
     * The keys "path" and "coursewareId" must match the keys read in onViewCreated and
     * OpenGroupPathListener.
     */
    public static CourseWareImgFragment newInstance(String coursewareId, String path) {
        CourseWareImgFragment fragment = new CourseWareImgFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("coursewareId", coursewareId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_ware_img, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same sync check as onViewCreated, so the state notice is sent only in sessions
        // that sent the push record.
        if (LoginPrefs.isSynced(getAppContext())) {
            RedisTasks.startStateNotify(getAppContext(), 55);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LoginPrefs.isSynced(getAppContext())) {
            RedisTasks.startPushRecord(getAppContext(), getArguments().getString("coursewareId"));
        }
        view.findViewById(R.id.toolbar_back_button).setOnClickListener(new DismissClickListener2(this));
        toggleView = view.findViewById(R.id.toggle_group_path_button);
        // For other user types the toggle keeps its layout visibility, but it still gets the click
        // listener below.
        if (LoginPrefs.isValidUserType(getAppContext())) {
            toggleView.setVisibility(View.VISIBLE);

            // Overrides the VISIBLE set just above, so the button is hidden in room states 4 and
            // 5.
            if (RoomStateHolder.accessor.getInstance().getState() == 4
                    || RoomStateHolder.accessor.getInstance().getState() == 5) {
                toggleView.setVisibility(View.GONE);
            }
        }
        toggleView.setOnClickListener(new OpenGroupPathListener(this));
        PhotoView imageView = (PhotoView) view.findViewById(R.id.share_image_view);

        ImageLoaderHelper.getInstance().display(getArguments().getString("path"), imageView, -1);
    }

    public void setToggleVisible(boolean visible) {
        if (visible) {
            toggleView.setVisibility(View.VISIBLE);
        } else {
            toggleView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the fragment by a tag equal to the class's toString, so it must have been added
     * under that exact tag. Returns null if the activity is null or finishing, if no such fragment
     * exists, or if the lookup throws (the error is logged).
     */
    public static CourseWareImgFragment fromActivity(Activity activity) {
        CourseWareImgFragment fragment = null;
        if (activity == null || activity.isFinishing())
            return null;
        try {
            fragment = (CourseWareImgFragment) activity.getFragmentManager().findFragmentByTag(CourseWareImgFragment.class.toString());
        } catch (Exception e) {
            Logger.logError("getCourseWareImgFragment- " + e.toString());
        }
        return fragment;
    }

}
