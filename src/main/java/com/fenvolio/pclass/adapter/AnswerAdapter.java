/*
 * Shows whiteboard answers in a RecyclerView, each row with a user name, an image and, for marked
 * answers, a marker name and score. The row layout depends on the item count: exactly two items
 * use one layout, and any other count uses a second layout whose rows are forced to itemHeight and
 * show a left or right divider line. Taps go to an IndexedCallback with the position and item. A
 * single adapter-wide flag makes a second tap on any row within 500 ms a no-op.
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

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {

    private List<WbAnswerBean> answers;
    private Context context;
    private IndexedCallback<WbAnswerBean> listener;
    /**
     * Field of the adapter, not of a holder, so one tap blocks taps on every row until the delayed
     * reset runs.
     */
    boolean clickEnabled = true;

    /**
     * Height applied to each row's base view, but only when the item count is not 2.
     */
    private int itemHeight;

    public AnswerAdapter(Context context, List<WbAnswerBean> answers, int itemHeight) {
        // getItemCount treats a null list as empty, so a null result here shows no rows.
        this.answers = new ListUtil<WbAnswerBean>().copyList(answers);
        this.context = context;
        this.itemHeight = itemHeight;
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        // getItemViewType is not overridden, so the layout is picked from the item count at the
        // moment each holder is inflated.
        return getItemCount() == 2 ?
                new AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_grid_answer_show, parent, false))
                :
                new AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_grid_answer_show2, parent, false));
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int pos) {
        holder.bind(answers.get(pos), pos);
    }

    @Override
    public int getItemCount() {
        return answers == null ? 0 : answers.size();
    }

    public void setClickListener(IndexedCallback<WbAnswerBean> listener) {
        this.listener = listener;
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder {

        View baseView;

        TextView userName;
        ImageView avatarView;
        TextView scoreView;
        View markerView;
        TextView markerText;

        View leftLine;
        View rightLine;

        WbAnswerBean answer;

        public AnswerViewHolder(View itemView) {
            super(itemView);

            baseView = itemView.findViewById(R.id.liga_baseview);

            userName = (TextView) itemView.findViewById(R.id.liga_txt_user_name);
            avatarView = (ImageView) itemView.findViewById(R.id.liga_img_answer);
            scoreView = (TextView) itemView.findViewById(R.id.liga_txt_score);
            markerView = itemView.findViewById(R.id.liga_view_marker);
            markerText = (TextView) itemView.findViewById(R.id.liga_txt_marker);

            leftLine = itemView.findViewById(R.id.leftView);
            rightLine = itemView.findViewById(R.id.rightView);
        }

        /**
         * Called on every bind, so the click listener is replaced each time and always captures
         * the current pos and item.
         */
        public void bind(final WbAnswerBean item, final int pos) {

            answer = item;

            baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 500ms 内忽略重复点击
                    if (clickEnabled) {
                        // The flag is cleared before the callback runs, and a Handler on the
                        // calling thread's looper sets it back 500 ms later; taps at 0 ms and 300
                        // ms deliver only the first, and a tap at 600 ms is delivered.
                        clickEnabled = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 500);

                        // The listener is optional; notifyItemChanged then rebinds this row so any
                        // change the listener made to the item is redrawn.
                        if (listener != null) listener.onItemResult(pos, item);
                        notifyItemChanged(pos);
                    }
                }
            });

            userName.setText(item.getUserName());
            // An answer counts as marked when its mark id is non-empty; a mark point of -1 shows
            // the unrated text, otherwise the number plus the score suffix, e.g. 8 becomes "8分".
            if (!StringUtils.isEmpty(item.getMarkJid())) {
                markerView.setVisibility(View.VISIBLE);
                markerText.setText(item.getMarkName());
                scoreView.setText(item.getMarkPoint() == -1 ? "未评" : item.getMarkPoint()+"分");

                // Marked answers load the image through the preview URL conversion, while unmarked
                // ones use the raw image URL.
                ImageLoader.getInstance().displayImage(
                        ImageUrlUtil.toPreviewImageUrl(item.getUserWbImg()), avatarView,
                        R.drawable.whiteboard_icon_image_loading,
                        R.drawable.whiteboard_icon_image_fail
                );

            } else {
                markerView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(item.getUserWbImg(), avatarView,
                        R.drawable.whiteboard_icon_image_loading,
                        R.drawable.whiteboard_icon_image_fail
                );


            }

            // The two-item layout keeps its own height and divider lines untouched.
            if (getItemCount() != 2) {
                ViewGroup.LayoutParams params = baseView.getLayoutParams();
                params.height = itemHeight;
                baseView.setLayoutParams(params);

                // Even positions show only the left line and odd positions only the right one, so
                // rows 0 and 1 show left and right respectively.
                leftLine.setVisibility(pos % 2 == 0 ? View.VISIBLE : View.GONE);
                rightLine.setVisibility(pos % 2 == 1 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
