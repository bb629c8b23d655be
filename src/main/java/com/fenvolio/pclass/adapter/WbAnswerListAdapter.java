/*
 * Shows whiteboard answers in a RecyclerView with a single answer-row layout: user name and
 * avatar, an optional mark with a point icon, and the answer image. Each row's container gets an
 * AnswerClickListener3 built from the holder, position and bean. The holder's adapter field gives
 * that listener access to the adapter's callback and clickEnabled flag. Answers can be replaced,
 * appended or swapped in place, and only addAnswers notifies the view itself.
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

public class WbAnswerListAdapter extends RecyclerView.Adapter<WbAnswerListAdapter.WbAnswerListHolder> {
    private Context context;
    private List<WbAnswerBean> answers;
    IndexedCallback<WbAnswerBean> listener;
    /**
     * Starts true; nothing in this class changes it.
     */
    boolean clickEnabled = true;

    public List<WbAnswerBean> getAnswers() {
        return answers;
    }

    /**
     * Swaps the list reference without notifying. getItemCount reports 0 for null, but the add and
     * replace methods need a non-null list.
     */
    public void setAnswers(List<WbAnswerBean> answers) {
        this.answers = answers;
    }

    @Override
    public void onBindViewHolder(WbAnswerListHolder holder, int position) {
        holder.bind(answers.get(position), position);
    }

    @Override
    public WbAnswerListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WbAnswerListHolder(LayoutInflater.from(context).inflate(R.layout.item_wb_answer2, parent, false));
    }

    @Override
    public int getItemCount() {
        return answers != null ? answers.size() : 0;
    }

    public WbAnswerListAdapter(Context context, List<WbAnswerBean> answers) {
        this.answers = new ListCopier<WbAnswerBean>().copyList(answers);
        this.context = context;
    }

    /**
     * Adds one answer without notifying, so the caller must refresh the view.
     */
    public void addAnswer(WbAnswerBean answer) {
        this.answers.add(answer);
    }

    /**
     * New rows are notified from the old size; for example, 5 existing answers plus 2 new ones
     * cover positions 5 and 6.
     */
    public void addAnswers(List<WbAnswerBean> answers) {
        final int offset = this.answers.size();
        this.answers.addAll(answers);
        notifyItemRangeInserted(offset, answers.size());
    }

    /**
     * Removing and then inserting at the same index keeps the list size and order. index must be
     * below the size, and no change is notified.
     */
    public void replaceAnswer(int index, WbAnswerBean answer) {
        answers.remove(index);
        answers.add(index, answer);
    }

    public void setItemClickListener(IndexedCallback<WbAnswerBean> listener) {
        this.listener = listener;
    }

    public class WbAnswerListHolder extends RecyclerView.ViewHolder {

        /**
         * Gives listeners built from this holder access to the adapter's listener and click flag.
         */
        final WbAnswerListAdapter adapter = WbAnswerListAdapter.this;

        View container;
        TextView nameView;
        ImageView avatarView, photoView, markIcon;
        View markContainer;
        TextView markText;
        WbAnswerBean answer;

        public WbAnswerListHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.wb_answer_container);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            avatarView = (ImageView) itemView.findViewById(R.id.user_avatar);
            photoView = (ImageView) itemView.findViewById(R.id.user_answer_photo);
            markIcon = (ImageView) itemView.findViewById(R.id.mark_icon);
            markContainer = itemView.findViewById(R.id.mark_container);
            markText = (TextView) itemView.findViewById(R.id.mark_text);
        }

        public void bind(WbAnswerBean data, int position) {
            answer = data;
            // Position and bean are captured at bind time, so the listener keeps them until the
            // row is rebound.
            container.setOnClickListener(new AnswerClickListener3(this, position, data));
            nameView.setText(data.getUserName());
            ImageLoaderHelper.getInstance().display(data.getUserPhoto(), avatarView, -1, R.drawable.common_icon_default_head_small);
            // A non-blank mark id shows the marker name and the icon for points 0 to 5 or -1;
            // other point values set no icon background.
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
                // Marked answers use the page suffix plus the slide suffix on the image path;
                // unmarked ones use only the slide suffix.
                ImageLoaderHelper.getInstance().display(PageFileNames.addSlideSuffix(PageFileNames.addPageSuffix(data.getUserWbImg())), photoView, R.drawable.work_answer_image_default, R.drawable.work_answer_image_error);
            } else {
                markIcon.setVisibility(View.GONE);
                markContainer.setVisibility(View.GONE);
                ImageLoaderHelper.getInstance().display(PageFileNames.addSlideSuffix(data.getUserWbImg()), photoView, R.drawable.work_answer_image_default, R.drawable.work_answer_image_error);
            }
        }
    }
}
