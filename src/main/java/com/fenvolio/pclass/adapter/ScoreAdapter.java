/*
 * Lays out a grid that mixes score header rows and answer rows from one list of WbAnswerBean,
 * choosing each row type from the bean's isScore flag. Header rows show a score label and a
 * number. Answer rows show the user's name, avatar, board image, and any mark with its point
 * badge. In normal mode a tap on an answer row goes to the IndexedCallback with its position; in
 * select mode it toggles the bean's selected flag, allowing at most four selections. A single
 * clickEnabled flag, shared by every row, blocks further taps for 500 ms after each accepted one.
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

import com.obvivan.tools.util.ListUtil;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.callback.IndexedCallback;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.device.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.BaseHolder> {
    //0 普通模式 1 选择模式
    private int selectMode;
    private List<WbAnswerBean> answers;
    private Context context;

    public ScoreAdapter(Context context, List<WbAnswerBean> answers) {
        // The incoming list passes through ListUtil.copyList before it is stored.
        this.answers = new ListUtil<WbAnswerBean>().copyList(answers);
        this.context = context;
    }

    public ScoreAdapter(Context context, List<WbAnswerBean> answers, int selectMode) {
        this.answers = new ListUtil<WbAnswerBean>().copyList(answers);
        this.context = context;
        this.selectMode = selectMode;
    }

    public List<WbAnswerBean> getAnswers() {
        return answers;
    }

    /**
     * Walks every bean, score rows included, and returns the selected ones in list order in a new
     * list.
     */
    public List<WbAnswerBean> getSelectedAnswers() {
        List<WbAnswerBean> selectedAnswers = new ArrayList<>();
        for (WbAnswerBean answerBean: answers) {
            if (answerBean.isSelected()) {
                selectedAnswers.add(answerBean);
            }
        }
        return selectedAnswers;
    }

    /**
     * Replaces the list reference without any notify call, so the caller must refresh the adapter
     * itself.
     */
    public void setAnswers(List<WbAnswerBean> answers) {
        this.answers = answers;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a score header and type 2 an answer. onCreateViewHolder picks the holder
        // from this same number.
        return answers.get(position).isScore ? 1 : 2;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ?
                new ScoreHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_grid_answer_score, parent, false)) :
                new AnswerHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_grid_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(answers.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return answers == null ? 0 : answers.size();
    }

    /**
     * Appends and notifies only the new range: with 5 rows and 3 new beans, positions 5 to 7 are
     * reported as inserted.
     */
    public void appendAnswers(List<WbAnswerBean> data) {
        int i = answers.size();
        answers.addAll(data);
        notifyItemRangeInserted(i, data.size());
    }

    /**
     * Uses the same test as getItemViewType, so callers can tell header rows from answer rows.
     */
    public boolean isScoreAt(int position) {
        return answers.get(position).isScore;
    }

    private IndexedCallback<WbAnswerBean> listener;

    /**
     * Common base so one adapter can hold both row kinds. bind does nothing here and is overridden
     * by each subclass.
     */
    public class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public void bind(WbAnswerBean answer, int position) {

        }
    }

    public class AnswerHolder extends BaseHolder {

        View baseView;
        TextView userNameView;
        ImageView userPhotoView;
        ImageView answerImg;
        ImageView pointImg;
        View markerView;
        TextView markerText;
        WbAnswerBean answer;

        public AnswerHolder(View itemView) {
            super(itemView);
            baseView = itemView.findViewById(R.id.liga_baseview);
            userNameView = (TextView) itemView.findViewById(R.id.liga_txt_user_name);
            userPhotoView = (ImageView) itemView.findViewById(R.id.liga_img_user_photo);
            answerImg = (ImageView) itemView.findViewById(R.id.liga_img_answer);
            pointImg = (ImageView) itemView.findViewById(R.id.liga_img_point);
            markerView = itemView.findViewById(R.id.liga_view_marker);
            markerText = (TextView) itemView.findViewById(R.id.liga_txt_marker);
        }

        @Override
        public void bind(final WbAnswerBean answer, final int position) {
            this.answer = answer;
            this.baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is shared across all rows: any accepted tap locks every row until
                    // the posted Runnable resets it 500 ms later.
                    if (clickEnabled == true) {
                        clickEnabled = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 500);

                        // Selecting counts selected beans across the whole list. If four are
                        // already selected, the tap returns before notifyItemChanged, while
                        // deselecting is always allowed. For example, with four selected, tapping
                        // a fifth leaves it unselected and does not redraw the row.
                        if (selectMode == 1) {
                            boolean isSelect = !answer.isSelected();
                            if (isSelect) {
                                int count = 0;
                                for (WbAnswerBean answerBean : answers) {
                                    if (answerBean.isSelected()) {
                                        count++;
                                    }
                                }
                                if (count >= 4) {
                                    return;
                                }
                            }
                            answer.setSelected(isSelect);
                        } else {
                            // In normal mode nothing is toggled, but the row is still redrawn
                            // after the callback.
                            if (listener != null) {
                                listener.onItemResult(position, answer);
                            }
                        }
                        notifyItemChanged(position);
                    }
                }
            });
            userNameView.setText(answer.getUserName());
            ImageLoader.getInstance().displayImage(answer.getUserPhoto(), userPhotoView, -1, R.drawable.login_icon_default_avatar);
            // An empty mark id hides the badge and marker. The board image URL then goes only
            // through toSmallImageUrl.
            if (StringUtils.isEmpty(answer.getMarkJid())) {
                pointImg.setVisibility(View.GONE);
                markerView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(ImageUrlUtil.toSmallImageUrl(answer.getUserWbImg()), answerImg,
                        R.drawable.whiteboard_icon_image_loading, R.drawable.whiteboard_icon_image_fail);
            } else {
                pointImg.setVisibility(View.VISIBLE);
                markerView.setVisibility(View.VISIBLE);
                markerText.setText(answer.getMarkName());
                // Only point values from -1 to 5 set a badge. Any other value leaves whatever
                // background the recycled view last had.
                switch (answer.getMarkPoint()) {
                    case -1:
                        pointImg.setBackgroundResource(R.drawable.whiteboard_icon_overprint_none);
                        break;
                    case 0:
                        pointImg.setBackgroundResource(R.drawable.whiteboard_icon_overprint_0);
                        break;
                    case 1:
                        pointImg.setBackgroundResource(R.drawable.whiteboard_icon_overprint_1);
                        break;
                    case 2:
                        pointImg.setBackgroundResource(R.drawable.whiteboard_icon_overprint_2);
                        break;
                    case 3:
                        pointImg.setBackgroundResource(R.drawable.whiteboard_icon_overprint_3);
                        break;
                    case 4:
                        pointImg.setBackgroundResource(R.drawable.whiteboard_icon_overprint_4);
                        break;
                    case 5:
                        pointImg.setBackgroundResource(R.drawable.whiteboard_icon_overprint_5);
                        break;
                }
                // Marked answers load the preview form of the board image, converted again to its
                // small size.
                ImageLoader.getInstance().displayImage(ImageUrlUtil.toSmallImageUrl(ImageUrlUtil.toPreviewImageUrl(answer.getUserWbImg())), answerImg,
                        R.drawable.whiteboard_icon_image_loading, R.drawable.whiteboard_icon_image_fail);
            }
            // The background is set only in select mode, where it follows the selected flag.
            if (selectMode == 1) {
                baseView.setBackgroundResource(answer.isSelected() ? R.drawable.br_round_6_color_blue_8 : R.drawable.br_round_6_color_white_8);
            }
        }

    }

    public class ScoreHolder extends BaseHolder {
        TextView scoreText;
        TextView numText;
        public ScoreHolder(View itemView) {
            super(itemView);
            scoreText = (TextView) itemView.findViewById(R.id.liga_txt_score);
            numText = (TextView) itemView.findViewById(R.id.liga_txt_num);
        }

        @Override
        public void bind(WbAnswerBean answer, int position) {
            String scoreString = null;
            // Each score from -1 to 5 has its own label. Any other value leaves scoreString null.
            switch (answer.score) {
                case -1:
                    scoreString = "未评：";
                    break;
                case 0:
                    scoreString = "零分：";
                    break;
                case 1:
                    scoreString = "一分：";
                    break;
                case 2:
                    scoreString = "二分：";
                    break;
                case 3:
                    scoreString = "三分：";
                    break;
                case 4:
                    scoreString = "四分：";
                    break;
                case 5:
                    scoreString = "五分：";
                    break;
            }
            scoreText.setText(scoreString);
            // num is shown as plain text beside the label.
            numText.setText(String.valueOf(answer.num));
        }
    }

    public void setListener(IndexedCallback<WbAnswerBean> listener) {
        this.listener = listener;
    }

    /**
     * Declared at adapter level so every AnswerHolder shares one lock. It starts true so the first
     * tap is accepted.
     */
    boolean clickEnabled = true;
}
