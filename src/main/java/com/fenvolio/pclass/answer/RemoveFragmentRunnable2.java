/*
 * Removes the fragment held by a PushCallback2 and makes the courseware image fragment's toggle
 * visible again. It does nothing once the activity is gone or finishing.
 */
package com.fenvolio.pclass.answer;

class RemoveFragmentRunnable2 implements Runnable {
    final PushCallback2 fragmentHolder;

    RemoveFragmentRunnable2(PushCallback2 fragmentHolder) {
        this.fragmentHolder = fragmentHolder;
    }

    @Override
    public void run() {
        if (fragmentHolder.fragment.getActivity() != null && !fragmentHolder.fragment.getActivity().isFinishing()) {
            try {
                // commitAllowingStateLoss lets the removal go through even after state is saved.
                // Any exception is only printed, so the toggle is still restored.
                fragmentHolder.fragment.getFragmentManager().beginTransaction().remove(fragmentHolder.fragment).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            CourseWareImgFragment imgFragment = CourseWareImgFragment.fromActivity(fragmentHolder.fragment.getActivity());
            if (imgFragment != null) {
                imgFragment.setToggleVisible(true);
            }
        }
    }
}
