package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.PageFileNames;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

import java.util.List;

/**
 * Switches the current preview page between the original and the marked answer image, decided by
 * the toggle button's text. It updates the button, stores the chosen URL as the answer's nowUrl
 * and loads it into the current page's ImageView. When the session is synced it also sends a state
 * code to the room.
 */
class ToggleImageClickListener implements View.OnClickListener {
    final AnswerPreviewPopup host;
    final Activity activity;
    final List views;

    ToggleImageClickListener(AnswerPreviewPopup host, Activity activity, List views) {
        this.host = host;
        this.activity = activity;
        this.views = views;
    }

    @Override
    public void onClick(View view) {
        String imageUrl;
        byte stateCode;
        // Switches between the marked page and the original answer.
        if(this.host.origButton.getText().toString().equals(this.host.context.getResources().getString(R.string.answer_marked))) {
            imageUrl = this.host.answers.get(this.host.pager.getCurrentItem()).getUserWbImg();
            this.host.origButton.setText(this.host.context.getResources().getString(R.string.answer_origin));
            // The code sent for the original view is 75, and the code for the marked view is 74.
            stateCode = 75;
        } else {
            imageUrl = PageFileNames.addPageSuffix(this.host.answers.get(this.host.pager.getCurrentItem()).getUserWbImg());
            this.host.origButton.setText(this.host.context.getResources().getString(R.string.answer_marked));
            stateCode = 74;
        }

        // Storing nowUrl keeps AnswerPagerAdapter and later toggles consistent with what is shown.
        this.host.answers.get(this.host.pager.getCurrentItem()).nowUrl = imageUrl;
        if(LoginPrefs.isSynced(this.activity.getApplicationContext())) {
            RedisTasks.startStateNotify(this.activity.getApplicationContext(), stateCode);
        }

        // Unlike the page change listener, this load uses ImageLoaderHelper, with its own loading
        // and failure drawables.
        ImageLoaderHelper.getInstance().display(imageUrl, (ImageView)this.views.get(this.host.pager.getCurrentItem()), R.drawable.whiteboard_icon_ximage_loading, R.drawable.whiteboard_icon_ximage_fail);
    }
}
