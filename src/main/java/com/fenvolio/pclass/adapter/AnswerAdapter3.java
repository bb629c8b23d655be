/*
 * Shows a grid of whiteboard answers in a RecyclerView, mixing two kinds of row chosen by each
 * item's isScore flag: score rows that show a score label and a count, and answer cells that show
 * the user's name, avatar and a thumbnail of their whiteboard image. An answer cell also shows the
 * marker's name and a point icon when the answer has a mark. onCreateViewHolder and
 * onBindViewHolder only forward to createHolder and bindHolder, which pick the holder class by
 * view type and let that holder's bind fill its views. Clicks on answer cells go to the listener
 * set with setListener. They are gated by the adapter-wide clickEnabled flag, so an accepted click
 * blocks every cell for one second.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.image.loader.ImageLoader;
import com.obvivan.tools.util.ListUtil;
import com.obvivan.tools.util.StringUtils;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.callback.IndexedCallback;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.device.ImageUrlUtil;

import java.util.List;

public class AnswerAdapter3 extends RecyclerView.Adapter {

    /**
     * Backing rows. The constructor fills this through ListUtil.copyList, but setItems stores the
     * given list itself, so after setItems any appendItems call adds to the caller's list.
     */
    private List<WbAnswerBean> items;
    private Context context;

    public AnswerAdapter3(Context context, List<WbAnswerBean> items) {
        this.items = new ListUtil<WbAnswerBean>().copyList(items);
        this.context = context;
    }

    public List<WbAnswerBean> getItems() {
        return items;
    }

    /**
     * Replaces the list without any notify call, so the caller must refresh the RecyclerView
     * afterward.
     */
    public void setItems(List<WbAnswerBean> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects ScoreHolder in createHolder; every other type, including 2, falls to the
        // default branch and gets an AnswerHolder.
        return items.get(position).isScore ? 1 : 2;
    }

    public AnswerBaseHolder createHolder(ViewGroup viewGroup, int type) {
        AnswerBaseHolder holder;
        switch (type) {
            case 1:
                holder = new ScoreHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_grid_answer_score, viewGroup, false));
                break;
            default:
                holder = new AnswerHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_grid_answer, viewGroup, false));
        }
        return holder;
    }

    public void bindHolder(AnswerBaseHolder answerHolder, int position) {
        answerHolder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Reports 0 when items is null, so a null list shows nothing and the per-position methods
        // are never asked for a row.
        return items == null ? 0 : items.size();
    }

    /**
     * Adds newItems after the current rows and announces only that range, so existing rows are not
     * rebound. For example, with 10 rows and 5 new ones it reports an insert at positions 10 to
     * 14. Both lists must be non-null.
     */
    public void appendItems(List<WbAnswerBean> newItems) {
        int startIndex = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(startIndex, newItems.size());
    }

    /**
     * Uses the same test as getItemViewType and throws for a position outside the list.
     */
    public boolean isScoreAt(int position) {
        return items.get(position).isScore;
    }

    public class AnswerBaseHolder extends RecyclerView.ViewHolder {
        public AnswerBaseHolder(View itemView) {
            super(itemView);
        }

        /**
         * The base version does nothing; each subclass overrides it to fill its own views.
         */
        public void bind(WbAnswerBean item, int position) {

        }
    }

    public class ScoreHolder extends AnswerBaseHolder {

        TextView scoreText;
        TextView numText;

        public ScoreHolder(View itemView) {
            super(itemView);
            scoreText = (TextView) itemView.findViewById(R.id.liga_txt_score);
            numText = (TextView) itemView.findViewById(R.id.liga_txt_num);
        }

        @Override
        public void bind(WbAnswerBean item, int position) {
            String score = null;
            // Scores from -1 to 5 each map to a fixed label. Any other value leaves score null,
            // which clears the label text on a recycled row.
            switch (item.score) {
                case -1:
                    score = "未评：";
                    break;
                case 0:
                    score = "零分：";
                    break;
                case 1:
                    score = "一分：";
                    break;
                case 2:
                    score = "二分：";
                    break;
                case 3:
                    score = "三分：";
                    break;
                case 4:
                    score = "四分：";
                    break;
                case 5:
                    score = "五分：";
                    break;
                default:
            }
            scoreText.setText(score);
            // The count goes through String.valueOf because setText with a bare int would be read
            // as a string resource id.
            numText.setText(String.valueOf(item.num));
        }
    }

    public class AnswerHolder extends AnswerBaseHolder {

        View baseView;
        TextView userNameText;
        ImageView userPhoto;
        ImageView answerImage;

        ImageView pointImage;
        View markerView;
        TextView markerText;

        /**
         * The item from this holder's most recent bind, overwritten on every bind.
         */
        WbAnswerBean answer;

        public AnswerHolder(View itemView) {
            super(itemView);

            baseView = itemView.findViewById(R.id.liga_baseview);
            userNameText = (TextView) itemView.findViewById(R.id.liga_txt_user_name);
            userPhoto = (ImageView) itemView.findViewById(R.id.liga_img_user_photo);
            answerImage = (ImageView) itemView.findViewById(R.id.liga_img_answer);

            pointImage = (ImageView) itemView.findViewById(R.id.liga_img_point);
            markerView = itemView.findViewById(R.id.liga_view_marker);
            markerText = (TextView) itemView.findViewById(R.id.liga_txt_marker);
        }

        @Override
        public void bind(final WbAnswerBean item, final int position) {

            answer = item;
            // The listener is replaced on every bind, so a recycled cell reports the item and
            // position from its latest bind.
            baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore further clicks for one second
                    if(clickEnabled){
                        clickEnabled = false;
                        // A Handler created this way uses the looper of the clicking thread, which
                        // is the main thread, so clickEnabled is restored there one second later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickEnabled = true;
                            }
                        },1*1000);
                        // The listener runs before the row is rebound, so any change it makes to
                        // item shows up in the notifyItemChanged refresh that follows.
                        if (listener != null) listener.onItemResult(position, item);
                        AnswerAdapter3.this.notifyItemChanged(position);
                    }

                }
            });

            userNameText.setText(item.getUserName());
            ImageLoader.getInstance().displayImage(item.getUserPhoto(),
                    userPhoto, -1, R.drawable.login_icon_default_avatar);

            // A non-empty mark jid means the answer is marked. In that case the point icon and
            // marker label are shown and the preview form of the whiteboard image is loaded;
            // otherwise both views are hidden and the plain small image is loaded.
            if (!StringUtils.isEmpty(item.getMarkJid())) {
                pointImage.setVisibility(View.VISIBLE);
                markerView.setVisibility(View.VISIBLE);

                markerText.setText(item.getMarkName());
                // Points -1 to 5 each have their own overprint icon. For any other value
                // setBackgroundResource is not called, so the view keeps whatever background it
                // had from an earlier bind.
                switch (item.getMarkPoint()) {
                    case -1:
                        pointImage.setBackgroundResource(R.drawable.whiteboard_icon_overprint_none);
                        break;
                    case 0:
                        pointImage.setBackgroundResource(R.drawable.whiteboard_icon_overprint_0);
                        break;
                    case 1:
                        pointImage.setBackgroundResource(R.drawable.whiteboard_icon_overprint_1);
                        break;
                    case 2:
                        pointImage.setBackgroundResource(R.drawable.whiteboard_icon_overprint_2);
                        break;
                    case 3:
                        pointImage.setBackgroundResource(R.drawable.whiteboard_icon_overprint_3);
                        break;
                    case 4:
                        pointImage.setBackgroundResource(R.drawable.whiteboard_icon_overprint_4);
                        break;
                    case 5:
                        pointImage.setBackgroundResource(R.drawable.whiteboard_icon_overprint_5);
                        break;
                }

                // The image URL passes through toPreviewImageUrl first and then toSmallImageUrl,
                // with separate drawables for the loading and failed states.
                ImageLoader.getInstance().displayImage(ImageUrlUtil.toSmallImageUrl(ImageUrlUtil.toPreviewImageUrl(item.getUserWbImg())),
                        answerImage, R.drawable.whiteboard_icon_image_loading, R.drawable.whiteboard_icon_image_fail);


            } else {
                // The views are hidden explicitly because holders are recycled and could still
                // show the marker of an earlier marked answer.
                pointImage.setVisibility(View.GONE);
                markerView.setVisibility(View.GONE);

                ImageLoader.getInstance().displayImage(ImageUrlUtil.toSmallImageUrl(item.getUserWbImg()),
                        answerImage, R.drawable.whiteboard_icon_image_loading, R.drawable.whiteboard_icon_image_fail);

            }

        }
    }

    private IndexedCallback<WbAnswerBean> listener;

    public void setListener(IndexedCallback<WbAnswerBean> listener) {
        this.listener = listener;
    }

    /**
     * Shared by the click handlers of all AnswerHolders. It is false for one second after any
     * accepted click.
     */
    boolean clickEnabled = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only AnswerBaseHolder subclasses.
        bindHolder((AnswerBaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
