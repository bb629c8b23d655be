/*
 * Shows a ranking list, one row per RankItem with its rank, name, score and avatar. Rows are
 * matched against the logged-in user's id, read once from LoginPrefs, to highlight that user's
 * row. useClassScore chooses whether classScore or showScore is both shown and used for the medal
 * test. Items come from three sources through RankItem's constructors and are passed through
 * ListCopier.copyList before being kept.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.obvivan.tools.util.ListCopier;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.whiteboard.util.DimensionUtil;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankHolder> {

    /**
     * Cached user id; reloaded from LoginPrefs while it is blank.
     */
    String currentUserId = null;

    private List<RankItem> items;

    private Context context;

    /**
     * Picks classScore when true and showScore otherwise, for both the displayed score and the
     * medal check.
     */
    boolean useClassScore;

    public RankAdapter(Context context, List<RankItem> items, boolean useClassScore) {
        this.items = new ListCopier<RankItem>().copyList(items);
        this.context = context;
        this.useClassScore = useClassScore;
    }

    // Lazily loads the id of the logged-in user.
    private String getCurrentUserId() {
        if (StringUtil.isBlank(currentUserId)) {
            currentUserId = LoginPrefs.getUserId(context);
        }
        return currentUserId;
    }

    public List<RankItem> getItems() {
        return items;
    }

    /**
     * Does not notify, so the caller must refresh the list for rows to show the other score.
     */
    public void setUseClassScore(boolean useClassScore) {
        this.useClassScore = useClassScore;
    }

    @Override
    public void onBindViewHolder(RankHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankHolder(LayoutInflater.from(context).inflate
                (R.layout.item_rank, parent, false));
    }

    public void setItems(List<RankItem> items) {
        this.items = new ListCopier<RankItem>().copyList(items);
        notifyDataSetChanged();
    }

    /**
     * Every row uses the same view type and layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public static class RankItem {

        /**
         * Not set by any constructor; it stays 0 until the caller assigns it, and is shown as the
         * row's number.
         */
        public int rank;
        String userId;
        String userName;
        String userPhoto;
        public int showScore;
        public int classScore;
        public long lastScoreTime;

        public RankItem(GURelation relation) {
            this.userId = relation.getUserBean().getJid();
            this.userName = relation.getUserBean().getUserName();
            this.userPhoto = relation.getUserBean().getUserPhoto();
            this.showScore = relation.getUserBean().getShowScore();
            this.classScore = relation.getUserBean().getClassScore();
            this.lastScoreTime = relation.getUserBean().getLastScoreTime();
        }

        public RankItem(UserInfo userInfo) {
            this.userId = userInfo.getUserId();
            this.userName = userInfo.getUserName();
            this.userPhoto = userInfo.getUserPhoto();
            this.showScore = userInfo.getShowScore();
            this.classScore = userInfo.getClassScore();
            this.lastScoreTime = userInfo.getLastScoreTime();
        }

        /**
         * Users from SelectableAdapter carry no class score, so classScore is 0; in class-score
         * mode such rows show 0 and get no medal.
         */
        public RankItem(SelectableUserAdapter.UserItem user) {
            this.userId = user.userId;
            this.userName = user.userName;
            this.userPhoto = user.userPhoto;
            this.showScore = user.showScore;
            this.classScore = 0;
            this.lastScoreTime = user.lastScoreTime;
        }
    }

    public class RankHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView medalImage, numberBadge;
        ImageView avatar;
        TextView medalRank, badgeRank;
        TextView nameText;
        TextView scoreText;

        public RankHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            medalImage = (ImageView) itemView.findViewById(R.id.medal_image);
            numberBadge = (ImageView) itemView.findViewById(R.id.badge);
            avatar = (ImageView) itemView.findViewById(R.id.photo);
            medalRank = (TextView) itemView.findViewById(R.id.medal_rank);
            badgeRank = (TextView) itemView.findViewById(R.id.badge_rank);
            nameText = (TextView) itemView.findViewById(R.id.name);
            scoreText = (TextView) itemView.findViewById(R.id.score);
        }

        public void bind(RankItem rankItem, int position) {

            // Everything is hidden first because holders are reused; exactly one of medal or
            // numbered badge is then shown.
            medalImage.setVisibility(View.GONE);
            numberBadge.setVisibility(View.GONE);
            medalRank.setVisibility(View.GONE);
            badgeRank.setVisibility(View.GONE);

            // The first three places get a medal when they have scored.
            if (position < 3 && (useClassScore ? rankItem.classScore : rankItem.showScore) > 0) {
                medalImage.setVisibility(View.VISIBLE);
                medalRank.setVisibility(View.VISIBLE);
                // The medal image follows the row position while the text shows rankItem.rank. For
                // example position 1 with a score of 5 gets badge_two, but position 1 with a score
                // of 0 falls to the numbered badge.
                switch (position) {
                    case 0:
                        medalImage.setImageResource(R.drawable.badge_one);
                        medalRank.setText(String.valueOf(rankItem.rank));
                        break;

                    case 1:
                        medalImage.setImageResource(R.drawable.badge_two);
                        medalRank.setText(String.valueOf(rankItem.rank));
                        break;

                    case 2:
                        medalImage.setImageResource(R.drawable.badge_three);
                        medalRank.setText(String.valueOf(rankItem.rank));
                        break;
                }
            } else {
                numberBadge.setVisibility(View.VISIBLE);
                badgeRank.setVisibility(View.VISIBLE);
                badgeRank.setText(String.valueOf(rankItem.rank));
            }

            // userId must not be null, as equals is called on it.
            if (rankItem.userId.equals(getCurrentUserId())) {

                root.setBackgroundResource(R.drawable.background_rank);
                RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) numberBadge.getLayoutParams();
                int marginPx = DimensionUtil.dpToPx(context, 2.0F);
                // The 2 dp offset on the logged-in user's badge is reset to 0 in the other branch
                // so recycled rows do not keep it.
                badgeParams.setMargins(marginPx, marginPx, 0, 0);
                numberBadge.setLayoutParams(badgeParams);

                scoreText.setTextColor(context.getResources().getColor(R.color.green));
            }
            else {

                root.setBackgroundResource(R.drawable.background_rank_non);
                RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) numberBadge.getLayoutParams();
                badgeParams.setMargins(0, 0, 0, 0);
                numberBadge.setLayoutParams(badgeParams);

                scoreText.setTextColor(context.getResources().getColor(R.color.blue));
            }
            scoreText.setText(String.valueOf(useClassScore ? rankItem.classScore : rankItem.showScore));
            nameText.setText(rankItem.userName);
            // Glide loads the photo cropped to the view, showing the default head icon while
            // loading and on failure.
            DrawableTypeRequest<String> builder = Glide.with(context).load(rankItem.userPhoto);
            builder.centerCrop();
            builder.placeholder(R.drawable.def_user_head_icon);
            builder.error(R.drawable.def_user_head_icon);
            builder.into(avatar);
        }
    }
}
