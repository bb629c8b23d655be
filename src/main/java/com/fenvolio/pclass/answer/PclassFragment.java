/*
 * Hosts the classroom entry screen. It inflates the parent layout, shows either the classroom
 * panel or an invalid-user notice depending on the user type, and wires each button to a listener
 * that holds this fragment. Child fragments are placed in the container and found again by a tag
 * equal to their class name. The loading, empty and error views and the pending request are shared
 * with those listeners, and hideViews resets them on pause. EventBus delivery is limited to the
 * span between onCreateView and onDestroyView.
 */
package com.fenvolio.pclass.answer;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.newbeans.PclassOpenEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PclassFragment extends BaseFragment {
    /**
     * Child fragments added by showFragment go into this view's id.
     */
    ViewGroup container;
    View emptyView;
    View errorView;
    /**
     * The token request in flight, if any. RetryClickListener4 replaces it, and hideViews cancels
     * and clears it.
     */
    RequestCall pendingRequest;
    View loadingView;

    /**
     * Runs on the main thread. An open event removes only the course folder fragment. Any other
     * event removes the classmate and race wait fragments instead. Each lookup uses the class-name
     * tag that showFragment assigns, and fragments that are not there are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent pclassOpenEvent) {
        if (pclassOpenEvent.isOpen) {
            Fragment findFragmentByTag = getFragmentManager().findFragmentByTag(CourseFolderFragment.class.toString());
            if (findFragmentByTag != null) {
                getFragmentManager().beginTransaction().remove(findFragmentByTag).commitAllowingStateLoss();
            }
            return;
        }
        Fragment findFragmentByTag = getFragmentManager().findFragmentByTag(ClassmateFragment.class.toString());
        if (findFragmentByTag != null) {
            getFragmentManager().beginTransaction().remove(findFragmentByTag).commitAllowingStateLoss();
        }
        findFragmentByTag = getFragmentManager().findFragmentByTag(RaceWaitFragment.class.toString());
        if (findFragmentByTag != null) {
            getFragmentManager().beginTransaction().remove(findFragmentByTag).commitAllowingStateLoss();
        }
    }

    /**
     * Returns the course folder fragment already added under its tag, or a new, unattached one
     * when none is found. Either result can be passed to showFragment.
     */
    public CourseFolderFragment getCourseFolderFragment() {
        CourseFolderFragment courseFolderFragment = (CourseFolderFragment) getFragmentManager().findFragmentByTag(CourseFolderFragment.class.toString());
        return courseFolderFragment == null ? new CourseFolderFragment() : courseFolderFragment;
    }
    /**
     * Checks every installed package and compares names ignoring case. Returns false when none
     * matches, including when the list is empty.
     */
    static boolean isAppInstalled(Context context, String packageName){
        List<PackageInfo> packageInfoList= context.getPackageManager().getInstalledPackages(0);
        for(int i=0;i<packageInfoList.size();i++){
            if(packageInfoList.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }
    public void hideViews() {
        // Only emptyView is checked. onViewCreated assigns all three views together, so the other
        // two are expected to be set whenever it is.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
        // Cancels the request and nulls the field, so a second call has nothing left to cancel.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Paired with the unregister in onDestroyView, so events arrive only while this view
        // exists.
        EventBus.getDefault().register(this);
        return layoutInflater.inflate(R.layout.fragment_wb_pclass_parent, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Passes the hidden state on to the course folder fragment when it has been added.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        CourseFolderFragment courseFolderFragment = (CourseFolderFragment) getFragmentManager().findFragmentByTag(CourseFolderFragment.class.toString());
        if (courseFolderFragment != null) {
            courseFolderFragment.onHiddenChanged(hidden);
        }
    }

    /**
     * Pausing hides the state views and cancels any pending request.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.container = (ViewGroup) view.findViewById(R.id.container);
        this.emptyView = view.findViewById(R.id.empty_layout);
        this.loadingView = view.findViewById(R.id.loading_layout);
        this.errorView = view.findViewById(R.id.error_layout);
        // Users of a valid type see the classroom container and tip; all other users see only the
        // invalid notice.
        if (LoginPrefs.isValidUserType(getAppContext())) {
            view.findViewById(R.id.pclass_container).setVisibility(View.VISIBLE);
            view.findViewById(R.id.pclass_tip).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.act_pclass_invalid).setVisibility(View.VISIBLE);
        }
        // When any launcher app is installed, the go button and its description are hidden.
        if (AppLauncher.isAnyLauncherInstalled(getAppContext())) {
            view.findViewById(R.id.go_pclass).setVisibility(View.GONE);
            view.findViewById(R.id.desc_text).setVisibility(View.GONE);
        }
        view.findViewById(R.id.root).setOnClickListener(new HideKeyboardClickListener(this));
        view.findViewById(R.id.course).setOnClickListener(new CourseClickListener(this));
        view.findViewById(R.id.go_find).setOnClickListener(new GoFindTchClickListener(this));
        view.findViewById(R.id.connect).setOnClickListener(new ConnectClickListener(this));
        view.findViewById(R.id.show_pclass_app).setOnClickListener(new LaunchAppClickListener(this));
        view.findViewById(R.id.retry).setOnClickListener(new RetryClickListener4(this));
    }
    /**
     * On first use, adds the fragment to the container under its class-name tag. Later calls only
     * show it and call onFragmentResumed, which the add path does not call. The cast means any
     * fragment shown a second time must be a BaseFragment.
     */
    final void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.findFragmentByTag(fragment.getClass().toString()) == null) {
            fragmentManager.beginTransaction().add(container.getId(), fragment, fragment.getClass().toString()).commitAllowingStateLoss();
            return;
        }
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        ((BaseFragment) fragment).onFragmentResumed();
    }
}
