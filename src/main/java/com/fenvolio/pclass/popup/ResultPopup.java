/*
 * Full-screen popup for one selected student, with invite, score, click-score and reply actions.
 * The PopupWindow and its views are built lazily on first use and then reused, and every listener
 * holds this object to read context and data. The score actions report to the server through
 * applyScore: ScoreClickListener passes 1 and FrameAnimationClickListener passes 2.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R.drawable;
import com.fenvolio.pclass.R.id;
import com.fenvolio.pclass.R.layout;
import com.fenvolio.pclass.adapter.SelectableUserAdapter;
import com.fenvolio.pclass.api.request.ApiRequests;

public class ResultPopup {
    Context context;
    PopupWindow popup;
    /**
     * The student that every action applies to; its name and photo fill the header.
     */
    SelectableUserAdapter.UserItem data;
    OnDoneListener callback;

    public ResultPopup(Context context, OnDoneListener callback, SelectableUserAdapter.UserItem data) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    /**
     * Returns the cached window; the first call inflates the layout and attaches all listeners.
     */
    private PopupWindow buildPopup() {
        if (this.popup == null) {
            View content = LayoutInflater.from(this.context).inflate(layout.widget_result, null);
            this.popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Taps on the content that no button consumes go to DismissClickListener4.
            content.setOnClickListener(new DismissClickListener4(this));
            ImageView avatar = (ImageView) content.findViewById(id.resultAvatar);
            TextView name = (TextView) content.findViewById(id.resultName);
            View inviteBtn = content.findViewById(id.btnInviteAnswer);
            View scoreBtn = content.findViewById(id.btnScore);
            View clickScoreBtn = content.findViewById(id.btnClickScore);
            View replyBtn = content.findViewById(id.btnReply);
            View scoreOverlay = content.findViewById(id.layoutScore);
            TextView scoreText = (TextView) content.findViewById(id.txtScore);
            View clickOverlay = content.findViewById(id.resultClickLayout);
            ImageView clickImage = (ImageView) content.findViewById(id.imgClick);
            View replyOverlay = content.findViewById(id.layoutReply);
            name.setText(this.data.userName);
            ImageLoaderHelper.getInstance().display(this.data.userPhoto, avatar, -1, drawable.header);
            inviteBtn.setOnClickListener(new ShareClickListener(this));
            scoreBtn.setOnClickListener(new ScoreClickListener(this, scoreOverlay, scoreText, scoreBtn));
            clickScoreBtn.setOnClickListener(new FrameAnimationClickListener(this, clickOverlay, clickImage, clickScoreBtn));
            replyBtn.setOnClickListener(new ReplyClickListener(this, replyOverlay, replyBtn));
            this.popup.setTouchable(true);
            this.popup.setTouchInterceptor(new NoopTouchListener(this));
            // Gives the window a non-null background; on older platform releases a PopupWindow
            // needs one to handle outside touches and Back.
            this.popup.setBackgroundDrawable(new BitmapDrawable());

        }

        return this.popup;
    }


    public ResultPopup show(Activity activity) {
        this.show(activity.getWindow().getDecorView());
        return this;
    }

    /**
     * This goes through buildPopup, so asking before the first show already inflates the window;
     * the answer is false until it is shown.
     */
    public boolean isShowing() {
        return this.buildPopup().isShowing();
    }

    public ResultPopup show(View parent) {
        // The y offset keeps the popup below the status bar.
        this.buildPopup().showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.getStatusBarHeight(parent.getContext()));
        return this;
    }

    /**
     * Only a showing window is dismissed, so repeated calls do nothing.
     */
    public void dismiss() {
        if (this.isShowing()) {
            this.buildPopup().dismiss();
        }
    }

    /**
     * Reports a score event for the user, with the given amount, through ApiRequests.
     */
    public void applyScore(String userId,int score){
        ApiRequests.sendEvent(context,userId,score);
    }

    public interface OnDoneListener {
        void onDone();
    }
}
