/*
 * Shows the signed-in user's classes as a selectable list, with one ClassmateListFragment per
 * class inside contentContainer. Each resume shows a loading animation and starts AuthCheckThread.
 * loadClassList reads the classmate_info preference and unpacks a UserGroup from it. It collects
 * the current user's classes, builds the adapter the first time and opens the first class; later
 * calls find the adapter already built and only resume the child fragments. Children are looked up
 * by a tag made of the ClassmateListFragment class string plus the class id, and showClassFragment
 * hides every child before showing or adding the chosen one.
 */
package com.fenvolio.pclass.answer;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.ItemSelectAdapter;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.newbeans.UserGroup;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public class ClassListFragment extends BaseFragment {
    /**
     * views
     */
    View classSelectorView;
    ViewGroup contentContainer;
    RecyclerView classRecyclerView;
    ItemSelectAdapter classAdapter;
    TextView classNameText;
    ImageView selectorArrow;
    View loadingView;
    ImageView loadingIcon;
    TextView primaryButton;
    TextView secondaryButton;
    View emptyView;
    View hintView;
    /**
     * data
     */
    AnimationDrawable loadingAnimation;
    /**
     * The child last passed through showClassFragment; null until the first class is shown.
     */
    ClassmateListFragment currentFragment = null;
    /**
     * Handed to each child fragment as its selectable setting whenever that child is created or
     * shown again.
     */
    boolean enabledFlag = true;

    boolean pendingLoad = true;
    boolean destroyed = false;

    Handler uiHandler = new GroupStuHandler(this);

    private void startLoading() {
        showLoading();
        new AuthCheckThread(this).start();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // The loading icon's background must be an AnimationDrawable, or this cast throws; keeping
        // it lets hideLoading stop the same animation.
        loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
        loadingAnimation.start();
    }

    final void hideLoading() {
        // Null until showLoading has run once, so hiding before any load only hides the view.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Returns false when the activity is gone, when the cached group or its user list is missing,
     * or when the current user has no classes, and true when the list is built or was already
     * built. hideLoading is called only on the first successful build.
     */
    final boolean loadClassList() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        // Once the adapter exists the list is not rebuilt; each class's child fragment, if it has
        // been added, is resumed instead.
        if (classAdapter != null) {
            for (ItemSelectAdapter.SelectItem item : classAdapter.getItems()) {
                ClassmateListFragment fragment = (ClassmateListFragment) getFragmentManager().findFragmentByTag
                        (ClassmateListFragment.class.toString() + item.key);
                if (fragment != null) {
                    fragment.onFragmentResumed();
                }
            }
            return true;
        }

        String res = SpUtil.getString2(getAppContext(), "classmate_info", "");
        UserGroup userGroup = UserGroup.getBeanFromZipStr(res);
        if (userGroup != null && userGroup.getUserList() != null) {
            List<ItemSelectAdapter.SelectItem> classList = new ArrayList<>();
            String userId = LoginPrefs.getUserId(getAppContext());
            for (UserInfo userInfo : userGroup.getUserList()) {
                // Only the first entry that matches the current user id and has a non-empty class
                // list is used; a matching entry with an empty list is skipped and the search goes
                // on.
                if (userId.equals(userInfo.getUserId()) && userInfo.getClassInfoList() != null
                        && userInfo.getClassInfoList().size() != 0) {
                    for (UserInfo.ClassInfo classInfo : userInfo.getClassInfoList()) {
                        // SelectItem is an inner class, so a throwaway ItemSelectAdapter is
                        // created to act as its enclosing instance.
                        classList.add(new ItemSelectAdapter().new SelectItem(classInfo.getClassId(), classInfo
                                .getClassName()));
                    }
                    break;
                }
            }
            if (classList.size() == 0) {
                return false;
            }
            hideLoading();
            classAdapter = new ItemSelectAdapter(getAppContext(), classList);
            classRecyclerView.setAdapter(classAdapter);
            ViewGroup.LayoutParams params = classRecyclerView.getLayoutParams();
            params.width = ScreenUtil.toPixels(getAppContext(), 380.0F);
            // The height grows by 46 per class, so three classes give 138, and the width is fixed
            // at 380; both values pass through ScreenUtil.toPixels.
            params.height = ScreenUtil.toPixels(getAppContext(), classAdapter.getItemCount() * 46);
            classRecyclerView.setLayoutParams(params);
            classAdapter.setListener(new UserInfoCallback(this));
            // The first class is selected, named in the title and opened, so a successful build
            // always leaves one class showing.
            classAdapter.selectItem(0);
            classNameText.setText(classList.get(0).label);
            showClassFragment(classList.get(0).key);
            // With a single class no click listeners are attached, and the arrow keeps its layout
            // visibility, so the selector cannot be opened.
            if (classList.size() > 1) {
                classNameText.setOnClickListener(new ToggleClickListener(this));
                classSelectorView.setOnClickListener(new OverlayCloseListener(this));
                selectorArrow.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onFragmentResumed() {
        super.onFragmentResumed();
        // Every resume restarts the loading sequence, even after the adapter has been built.
        startLoading();
    }

    /**
     * Needs classAdapter to be set. Concatenating a Class with a string uses its toString, so
     * these tags match the ones used for lookups and adds.
     */
    public void hideAllFragments() {
        for (ItemSelectAdapter.SelectItem item : classAdapter.getItems()) {
            hideFragment(ClassmateListFragment.class + item.key);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the fragment as destroyed; nothing in this class resets it.
        destroyed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentContainer = (ViewGroup) view.findViewById(R.id.contentContainer);
        classSelectorView = view.findViewById(R.id.classSelectorView);
        classRecyclerView = (RecyclerView) view.findViewById(R.id.classRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAppContext());
        classRecyclerView.setLayoutManager(layoutManager);
        classNameText = (TextView) view.findViewById(R.id.classNameText);
        selectorArrow = (ImageView) view.findViewById(R.id.selectorArrow);
        loadingView = view.findViewById(R.id.loadingLayout);
        loadingIcon = (ImageView) view.findViewById(R.id.loadingIcon);
        primaryButton = (TextView) view.findViewById(R.id.primaryButton);
        secondaryButton = (TextView) view.findViewById(R.id.secondaryButton);
        emptyView = view.findViewById(R.id.emptyView);
        hintView = view.findViewById(R.id.defaultView);

        primaryButton.setOnClickListener(new ShowFirstTabClickListener(this));
        secondaryButton.setOnClickListener(new ShowSecondTabClickListener(this));
    }

    public void showClassFragment(String classId) {
        // Returns without any change when the activity is gone or finishing, and currentFragment
        // keeps its old value.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Hiding every child first leaves the chosen class as the only one visible.
        hideAllFragments();
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(ClassmateListFragment.class.toString() +
                classId);
        if (fragment == null) {
            // A new child receives its selectable flag before it is added, so it needs no notify
            // call.
            fragment = ClassmateListFragment.newInstance(classId);
            ((ClassmateListFragment) fragment).setSelectable(this.enabledFlag);
            // commitAllowingStateLoss lets the add run even after the activity has saved its
            // state, but that change may then be lost on restore.
            fragmentManager.beginTransaction().add(contentContainer.getId(), fragment, ClassmateListFragment
                    .class.toString() + classId).commitAllowingStateLoss();
        } else {
            // An existing child is shown again, given the current flag through
            // setSelectableAndNotify, and then resumed.
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            ((ClassmateListFragment) fragment).setSelectableAndNotify(enabledFlag);
            ((ClassmateListFragment) fragment).onFragmentResumed();
        }
        currentFragment = ((ClassmateListFragment) fragment);
    }

    public void hideFragment(String tag) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A tag with no added fragment is ignored.
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
