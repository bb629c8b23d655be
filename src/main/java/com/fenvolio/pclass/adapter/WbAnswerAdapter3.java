/*
 * Shows whiteboard answers in a RecyclerView that mixes score rows and answer rows, chosen per
 * item by isScore: type 1 for score rows, type 2 for answers. Score rows show a score label and a
 * count. Answer rows show the user, an optional mark with a point icon, and the answer image. Taps
 * on answer rows go through AnswerClickListener4, which drops taps for 1000 ms after each accepted
 * one using the shared clickEnabled flag, then calls the IndexedCallback.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.ListCopier;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.IndexedCallback;
import com.fenvolio.pclass.util.PageFileNames;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.List;

public class WbAnswerAdapter3 extends RecyclerView.Adapter<WbAnswerAdapter3.BaseWbHolder> {
    private Context context;
    private List<WbAnswerBean> answers;
    /**
     * Package-visible so AnswerClickListener4 can call it. It may stay null, in which case a tap
     * only redraws the row.
     */
    IndexedCallback<WbAnswerBean> listener;
    /**
     * Shared by every answer row: AnswerClickListener4 sets it false on a tap and
     * UnlockClickRunnable sets it true again.
     */
    boolean clickEnabled = true;

    public List<WbAnswerBean> getAnswers() {
        return answers;
    }

    /**
     * position must be a valid index; whether a row is a score row is stored on the bean itself.
     */
    public boolean isScoreAt(int position) {
        return answers.get(position).isScore;
    }

    @Override
    public void onBindViewHolder(BaseWbHolder holder, int position) {
        holder.bind(answers.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Reports no rows if setAnswers was given null.
        return answers == null ? 0 : answers.size();
    }

    /**
     * Replaces the reference without notifying, so the caller must refresh the view. getItemCount
     * allows a null list, but appendAnswers does not.
     */
    public void setAnswers(List<WbAnswerBean> answers) {
        this.answers = answers;
    }

    /**
     * Inserted rows are announced from the old size; for example, 4 existing answers plus 3 new
     * ones notify positions 4 to 6. The current list must be non-null and must accept additions.
     */
    public void appendAnswers(List<WbAnswerBean> answers) {
        int startPosition = this.answers.size();
        this.answers.addAll(answers);
        notifyItemRangeInserted(startPosition, answers.size());
    }

    /**
     * A base holder with a no-op bind, so both row kinds share the adapter's holder type.
     */
    public class BaseWbHolder extends RecyclerView.ViewHolder {

        public BaseWbHolder(View itemView) {
            super(itemView);
        }

        public void bind(WbAnswerBean data, int position) {
        }
    }

    public class ScoreHolder extends BaseWbHolder {
        TextView scoreLabel, countView;

        public ScoreHolder(View view) {
            super(view);
            scoreLabel = (TextView) view.findViewById(R.id.label_score);
            countView = (TextView) view.findViewById(R.id.value_score);
        }

        @Override
        public void bind(WbAnswerBean data, int position) {
            // Scores 0 to 5 and -1 each get a fixed label. Any other score leaves value null,
            // which clears the label text.
            String value = null;
            switch (data.score) {
                case 0:
                    value = "零分：";
                    break;

                case 1:
                    value = "一分：";
                    break;

                case 2:
                    value = "二分：";
                    break;

                case 3:
                    value = "三分：";
                    break;

                case 4:
                    value = "四分：";
                    break;

                case 5:
                    value = "五分：";
                    break;

                case -1:
                    value = "未评：";
                    break;
            }
            scoreLabel.setText(value);
            // num goes through String.valueOf so setText does not treat the int as a resource id.
            countView.setText(String.valueOf(data.num));
        }
    }

    public class AnswerHolder extends BaseWbHolder {
        final WbAnswerAdapter3 adapter = WbAnswerAdapter3.this;
        View contentView;
        TextView nameView;
        ImageView avatarView, photoView, markIcon;
        View markContainer;
        TextView markText;
        /**
         * Set on each bind to the bean this row last showed.
         */
        WbAnswerBean answer;

        public AnswerHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.wb_answer_container);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            avatarView = (ImageView) itemView.findViewById(R.id.user_avatar);
            photoView = (ImageView) itemView.findViewById(R.id.user_answer_photo);
            markIcon = (ImageView) itemView.findViewById(R.id.mark_icon);
            markContainer = itemView.findViewById(R.id.mark_container);
            markText = (TextView) itemView.findViewById(R.id.mark_text);
        }

        @Override
        public void bind(WbAnswerBean data, int position) {
            answer = data;
            // A new listener is made on every bind, capturing that bind's position and bean.
            contentView.setOnClickListener(new AnswerClickListener4(this, position, data));
            nameView.setText(data.getUserName());
            ImageLoaderHelper.getInstance().display(data.getUserPhoto(), avatarView, -1, R.drawable.common_icon_default_head_small);
            // A non-blank mark id means the answer has been marked. The mark area then shows the
            // marker name and an icon for points 0 to 5 or -1; other point values set no icon
            // background.
            if (!StringUtil.isBlank(data.getMarkJid())) {
                markIcon.setVisibility(View.VISIBLE);
                markContainer.setVisibility(View.VISIBLE);
                markText.setText(data.getMarkName());
                switch (data.getMarkPoint()) {
                    case 0:
                        markIcon.setBackgroundResource(R.drawable.correct_zero);
                        break;
                    case 1:
                        markIcon.setBackgroundResource(R.drawable.correct_one);
                        break;
                    case 2:
                        markIcon.setBackgroundResource(R.drawable.correct_two);
                        break;
                    case 3:
                        markIcon.setBackgroundResource(R.drawable.correct_three);
                        break;
                    case 4:
                        markIcon.setBackgroundResource(R.drawable.correct_four);
                        break;
                    case 5:
                        markIcon.setBackgroundResource(R.drawable.correct_five);
                        break;
                    case -1:
                        markIcon.setBackgroundResource(R.drawable.correct_nomark);
                        break;
                }
                // Marked answers load the image path with the page suffix and then the slide
                // suffix; unmarked ones get only the slide suffix.
                ImageLoaderHelper.getInstance().display(PageFileNames.addSlideSuffix(PageFileNames.addPageSuffix(data.getUserWbImg())), photoView, R.drawable.work_answer_image_default, R.drawable.work_answer_image_error);
            } else {
                markIcon.setVisibility(View.GONE);
                markContainer.setVisibility(View.GONE);
                ImageLoaderHelper.getInstance().display(PageFileNames.addSlideSuffix(data.getUserWbImg()), photoView, R.drawable.work_answer_image_default, R.drawable.work_answer_image_error);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (answers.get(position).isScore) {
            return 1;
        }
        return 2;
    }

    @Override
    public BaseWbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ScoreHolder(LayoutInflater.from(context).inflate(R.layout.item_wb_score, parent, false));
        } else {
            return new AnswerHolder(LayoutInflater.from(context).inflate(R.layout.item_wb_answer2, parent, false));
        }
    }

    public WbAnswerAdapter3(Context context, List<WbAnswerBean> answers) {
        this.answers = new ListCopier<WbAnswerBean>().copyList(answers);
        this.context = context;
    }

    public void setItemClickListener(IndexedCallback<WbAnswerBean> listener) {
        this.listener = listener;
    }
}
