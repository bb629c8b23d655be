/*
 * Displays a grid of whiteboard answers, one row per answer, with the answerer's name and avatar,
 * a thumbnail of their answer image and, once the answer carries a mark, the marker's name and a
 * point icon. RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to
 * createItemHolder and bindHolder. bindHolder hands the answer at that position to
 * AnswerHolder.bind. Row clicks are reported through the IndexedCallback set with
 * setAnswerClickListener. A single clickable flag on the adapter makes every row ignore clicks for
 * one second after any click.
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

import java.util.List;

public class AnswerAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private List<WbAnswerBean> answers;
    private IndexedCallback<WbAnswerBean> answerClickListener;
    /**
     * Shared by all holders, so a click on one row also blocks clicks on every other row until the
     * delayed reset sets it back to true.
     */
    private boolean clickable = true;

    /**
     * The incoming list passes through ListUtil.copyList, while setAnswers stores the list it is
     * given without that step.
     */
    public AnswerAdapter2(Context context, List<WbAnswerBean> answers) {
        super();
        ListUtil<WbAnswerBean> util = new ListUtil<>();
        this.answers = util.copyList(answers);
        this.context = context;
    }

    public List<WbAnswerBean> getAnswers() {
        return answers;
    }

    /**
     * Stores the reference and does not notify, so the caller must refresh the view after
     * replacing the list.
     */
    public void setAnswers(List<WbAnswerBean> answers) {
        this.answers = answers;
    }

    /**
     * There is only one row layout, so viewType is not used.
     */
    public AnswerHolder createItemHolder(ViewGroup parent, int viewType) {
        return new AnswerHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_grid_answer, parent, false));
    }


    public void bindHolder(AnswerHolder holder, int position) {
        holder.bind(answers.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows instead of failing.
        return answers == null ? 0 : answers.size();
    }

    public void addAnswer(WbAnswerBean answerBean) {
        answers.add(answerBean);
    }

    /**
     * Removing and then inserting at the same index keeps every other answer's position unchanged.
     * It does not notify, so the caller must refresh the row.
     */
    public void replaceAnswer(int position, WbAnswerBean currentAnswer) {
        answers.remove(position);
        answers.add(position, currentAnswer);
    }

    public void setAnswerClickListener(IndexedCallback<WbAnswerBean> answerClickListener) {
        this.answerClickListener = answerClickListener;
    }

    public class AnswerHolder extends RecyclerView.ViewHolder {
        TextView userNameText;
        ImageView userPhoto;
        ImageView answerImage;
        ImageView pointIcon;
        View markerView;
        TextView markerText;
        View container;
        WbAnswerBean answer;

        public AnswerHolder(View item) {
            super(item);
            container = item.findViewById(R.id.liga_baseview);
            userNameText = (TextView) item.findViewById(R.id.liga_txt_user_name);
            userPhoto = (ImageView) item.findViewById(R.id.liga_img_user_photo);
            answerImage = (ImageView) item.findViewById(R.id.liga_img_answer);
            pointIcon = (ImageView) item.findViewById(R.id.liga_img_point);
            markerView = item.findViewById(R.id.liga_view_marker);
            markerText = (TextView) item.findViewById(R.id.liga_txt_marker);
        }

        /**
         * position and bean are captured by the click listener, so a click reports the values from
         * the most recent bind of this holder.
         */
        public void bind(final WbAnswerBean bean, final int position) {
            answer = bean;
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore further clicks for one second
                    if (clickable) {
                        // Cleared before the callback runs, so a quick second tap during the
                        // callback or in the next second does nothing.
                        clickable = false;
                        // The Handler is created inside onClick, which runs on the UI thread, so
                        // the reset after 1000 ms also runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickable = true;
                            }
                        }, 1000);
                        if (answerClickListener != null) {
                            answerClickListener.onItemResult(position, bean);
                        }
                        // Rebinds the clicked row after the listener has run, so any change the
                        // listener made to the bean is shown.
                        notifyItemChanged(position);
                    }
                }
            });
            userNameText.setText(bean.getUserName());
            ImageLoader.getInstance().displayImage(bean.getUserPhoto(), userPhoto, -1, R.drawable.login_icon_default_avatar);
            // A non-empty mark id means the answer has been marked. In that case the point icon
            // and marker label are shown, and the image URL also goes through toPreviewImageUrl.
            if (!StringUtils.isEmpty(bean.getMarkJid())) {
                pointIcon.setVisibility(View.VISIBLE);
                markerView.setVisibility(View.VISIBLE);
                markerText.setText(bean.getMarkName());
                // Only mark points -1 through 5 have an icon. Any other value sets no background
                // here.
                switch (bean.getMarkPoint()) {
                    case -1:
                        pointIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_none);
                        break;
                    case 0:
                        pointIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_0);
                        break;
                    case 1:
                        pointIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_1);
                        break;
                    case 2:
                        pointIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_2);
                        break;
                    case 3:
                        pointIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_3);
                        break;
                    case 4:
                        pointIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_4);
                        break;
                    case 5:
                        pointIcon.setBackgroundResource(R.drawable.whiteboard_icon_overprint_5);
                        break;
                }
                ImageLoader.getInstance().displayImage(ImageUrlUtil.toSmallImageUrl(ImageUrlUtil.toPreviewImageUrl(bean.getUserWbImg())),
                        answerImage, R.drawable.whiteboard_icon_image_loading,
                        R.drawable.whiteboard_icon_image_fail);
            } else {
                // Both views are hidden explicitly, because a recycled holder may still show them
                // from an earlier marked answer.
                pointIcon.setVisibility(View.GONE);
                markerView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(ImageUrlUtil.toSmallImageUrl(bean.getUserWbImg()), answerImage,
                        R.drawable.whiteboard_icon_image_loading,
                        R.drawable.whiteboard_icon_image_fail);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The second argument is the view type that RecyclerView passes in, even though it is
        // named position.
        return createItemHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AnswerHolder) holder, position);
    }

}
