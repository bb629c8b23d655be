/*
 * Shows a grid of answering users without duplicates, each with avatar, name and score time, and
 * lets the host reward one of the first six rows. Users arrive one at a time through addUser,
 * which appends each new user and notifies the single inserted row. clear empties both lists
 * together. Each bound row reports a reward tap to the listener set through setListener and then
 * shows a reward toast on the activity.
 */
package com.fenvolio.pclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.debounce.ClickDebouncer;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.popup.RewardToastHelper;
import com.fenvolio.pclass.redis.newbeans.RedisMessage;

import java.util.ArrayList;
import java.util.List;

public class AnswerUserAdapter extends RecyclerView.Adapter<AnswerUserAdapter.UserHolder> {
    private Context context;
    /**
     * Used for the reward toast. The context field holds the application context, which is used
     * only to inflate rows.
     */
    private Activity activity;
    private List<AnswerUser> users = new ArrayList<>();
    /**
     * Runs parallel to users and serves only the duplicate check, so both lists must change
     * together, as addUser and clear do.
     */
    private ArrayList<String> userIds = new ArrayList<>();
    private Callback<AnswerUser> listener;
    public AnswerUserAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * Returns the live backing list, so changes made by the caller bypass both the userIds check
     * and the adapter notifications.
     */
    public List<AnswerUser> getUsers() {
        return users;
    }

    /**
     * A user whose userId is already known is ignored, so the first entry and its score stay as
     * they were.
     */
    public void addUser(AnswerUser user) {
        if (userIds.contains(user.userId) == false) {
            userIds.add(user.userId);
            users.add(user);
            // The new row is always last: for example, the fourth user is inserted at position 3.
            notifyItemInserted(users.size() - 1);
        }
    }

    public void clear() {
        users.clear();
        userIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_grid_answer_user, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        holder.bind(users.get(position), position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setListener(Callback<AnswerUser> listener) {
        this.listener = listener;
    }

    public static class AnswerUser {
        public String userId;
        public String userName;
        public String userPhoto;
        public float score;
        public AnswerUser(RedisMessage.UserInfo user, float score) {
            this.userId = user.getUserId();
            this.userName = user.getUserName();
            this.userPhoto = user.getUserPhoto();
            this.score = score;
        }
    }

    public class UserHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView timeView;
        private ImageView photoView;
        private View rewardView;

        AnswerUser user;

        public UserHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nameTxt);
            timeView = (TextView) itemView.findViewById(R.id.timeTxt);
            photoView = (ImageView) itemView.findViewById(R.id.photoImgView);
            rewardView = itemView.findViewById(R.id.rewardBtn);
        }

        /**
         * The position comes from onBindViewHolder, so whether the reward button shows depends on
         * where the row sits, not on the user.
         */
        public void bind(final AnswerUser user, final int position) {
            this.user = user;
            ImageLoader.getInstance().displayImage(user.userPhoto, photoView, -1, R.drawable.login_icon_default_avatar);
            nameView.setText(user.userName);
            // The float score gets a seconds suffix, so 12.5 becomes "12.5s".
            timeView.setText(user.score + "s");
            // Only positions 0 to 5 show a reward button. Rows from the seventh on hide it.
            rewardView.setVisibility(position < 6 ? View.VISIBLE : View.GONE);
            rewardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickDebouncer.disableTemporarily(view);
                    // With no listener set, a tap only reaches the debouncer: there is no callback
                    // and no toast.
                    if (listener != null) {
                        listener.onResult(user);
                        RewardToastHelper.show(activity);
                    }
                }
            });
        }
    }
}
