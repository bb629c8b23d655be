/*
 * Player action handler for a courseware item: when the shared room state reports checkRoomExit as
 * true it shows the push dialog, otherwise it shows a pushing toast and sends an enter-video
 * message carrying the item's course id and courseware id.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.player.PlayerActionListener;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.session.PushDialogHelper;

class CoursewareActionListener implements PlayerActionListener {
    final VideoActivity activity;
    final CoursewareBean bean;

    CoursewareActionListener(VideoActivity videoActivity, CoursewareBean coursewareBean) {
        activity = videoActivity;
        bean = coursewareBean;
    }

    @Override
    public void onAction() {
        if (RoomStateHolder.accessor.getInstance().checkRoomExit()) {
            PushDialogHelper.INSTANCE.showPushDialog(activity.getActivity());
        } else {
            ToastUtil.showShort(activity.getActivity(), activity.getResources().getString(R.string.courseware_pushing));
            // bean.getCourseBean() is dereferenced directly, so the courseware must carry its
            // course.
            RedisTasks.sendEnterVideo(activity.getApplicationContext(), bean.getCourseBean().getCourseId(), bean.getCoursewareId());
        }
    }
}
