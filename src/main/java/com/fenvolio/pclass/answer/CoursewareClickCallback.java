/*
 * Decides how a tapped courseware item opens. onSecond debounces taps through the fragment's ready
 * flag. It then either hands the item to the fragment's dispatchCourseware with mode 0 or, for
 * valid users, shows a choice dialog: for type 6 items, and for teachers on type 4 or 5 items when
 * the package named by pclass_wps_package_name is installed. onFirst is the screen-share path.
 * Types 4 and 5 share the courseware URL with modes 3 and 2 when screen sharing is connected. Type
 * 6 shares the origin URL with mode 1, or falls back to dispatchCourseware with mode 1.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;

import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.CoursewareAdapter;
import com.fenvolio.pclass.listener.DualCallback;
import com.fenvolio.pclass.popup.ConfirmDialog2;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

import app.screen.ScreenShareManager;

class CoursewareClickCallback implements DualCallback<CoursewareBean, CoursewareAdapter.BaseCoursewareHolder> {

    final CoursewareFragment2 fragment;

    CoursewareClickCallback(CoursewareFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSecond(final CoursewareBean courseware, final CoursewareAdapter.BaseCoursewareHolder holder) {

        // While ready is false, a tap returns at once. SetFlagRunnable is posted for one second
        // later, and until ready is true again every further tap is dropped.
        if (!fragment.ready) {
            return;
        }
        fragment.ready = false;

        new Handler().postDelayed(new SetFlagRunnable(this), 1000L);

        boolean isUser = LoginPrefs.isValidUserType(fragment.getAppContext());
        boolean isTeacher = LoginPrefs.getLoginState(fragment.getAppContext()) == 2;
        boolean isWpsInstalled = AppLauncher.isPackageInstalled(fragment.getAppContext(),
                fragment.getResources().getString(R.string.pclass_wps_package_name));

        // Users who are not a valid user type skip every dialog and the type checks.
        if (!isUser) {
            fragment.dispatchCourseware(
                    courseware, holder, 0);
        } else {
            // Type 6 always asks first, whatever the login state or installed package. Its buttons
            // go to CoursewareSelectListener and CoursewareConfirmListener.
            if (courseware.getCoursewareType() == 6) {
                ConfirmDialog2.Builder builder = new ConfirmDialog2.Builder(
                        fragment.getActivity());
                builder.setFirstButton(R.string.pclass_courseware_dialog_button_2,
                        new CoursewareSelectListener(this, courseware, holder));
                builder.setThirdButton(R.string.pclass_courseware_dialog_button_card,
                        new CoursewareConfirmListener(this, courseware, holder));
                builder.create().show();

            } else if (isTeacher && isWpsInstalled &&
                    (courseware.getCoursewareType() == 4
                            || courseware.getCoursewareType() == 5)) {
                // 教师端提示选择打开方式
                ConfirmDialog2.Builder builder = new ConfirmDialog2.Builder(
                        fragment.getActivity());
                builder.setFirstButton(R.string.pclass_courseware_dialog_button_1,
                        new ConfirmClickListener3(this, courseware, holder));
                builder.setThirdButton(R.string.pclass_courseware_dialog_button_card,
                        new CoursewareOpenListener(this, courseware, holder));
                builder.create().show();

            } else {
                fragment.dispatchCourseware(
                        courseware, holder, 0);
            }
        }
    }

    @Override
    public void onFirst(CoursewareBean courseware, CoursewareAdapter.BaseCoursewareHolder coursewareHolder) {

        boolean isWpsInstalled = AppLauncher.isPackageInstalled(fragment.getAppContext(),
                fragment.getResources().getString(R.string.pclass_wps_package_name));

        // Types other than 4, 5 and 6 fall through the switch and do nothing.
        switch (courseware.getCoursewareType()) {
            case 4:
                // Sharing needs both a live screen-share connection and a valid user type.
                // Otherwise only the offline toast is shown and nothing opens.
                if (!ScreenShareManager.instance.isConnected() || !LoginPrefs.isValidUserType(fragment.getAppContext())) {
                    ToastUtil.showShort(fragment.getAppContext(), R.string.pclass_dialog_offline);
                    return;
                }
                // Type 4 shares the courseware URL with mode 3; type 5 below uses the same URL
                // with mode 2.
                ScreenShareManager.instance.lookFileByUrl2(
                        fragment.getAppContext(), courseware.getCoursewareId(),
                        courseware.getCoursewareUrl(fragment.getAppContext()),
                        3);
                break;

            case 5:
                if (!ScreenShareManager.instance.isConnected() || !LoginPrefs.isValidUserType(fragment.getAppContext())) {
                    ToastUtil.showShort(fragment.getAppContext(), R.string.pclass_dialog_offline);
                    return;
                }

                ScreenShareManager.instance.lookFileByUrl2(
                        fragment.getAppContext(), courseware.getCoursewareId(),
                        courseware.getCoursewareUrl(fragment.getAppContext()),
                        2);
                break;

            case 6:

                boolean isTeacher = LoginPrefs.getLoginState(fragment.getAppContext()) == 2;

                // Unlike types 4 and 5, a user who is not a teacher or lacks the package falls
                // back to local dispatch rather than a toast. Here the origin URL, not the regular
                // one, is the one shared.
                if (isTeacher && LoginPrefs.isValidUserType(fragment.getAppContext()) && isWpsInstalled) {

                    if (ScreenShareManager.instance.isConnected()) {
                        ScreenShareManager.instance.lookFileByUrl2(
                                fragment.getAppContext(), courseware.getCoursewareId(),
                                courseware.getCoursewareOrginUrl(fragment.getAppContext()),
                                1);

                    } else {
                        ToastUtil.showShort(fragment.getAppContext(), R.string.pclass_dialog_offline);
                    }
                } else {
                    fragment.dispatchCourseware(
                            courseware, coursewareHolder, 1);
                }
                break;
        }
    }
}
