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

import java.util.ArrayList;
import java.util.List;

/**
 * Shows students' whiteboard answers. Each bind attaches a click listener that carries the item
 * and its position.
 */
public class WbAnswerAdapter extends RecyclerView.Adapter<WbAnswerAdapter.WbAnswerHolder> {

    List<WbAnswerBean> items;
    private Context context;
    IndexedCallback<WbAnswerBean> listener;

    /**
     * mode = 0: default
     * mode = 1: 选中的答案显示选中背景
     */
    int mode = 0;

    // 由 ResumeScrollRunnable 重置为 true
    boolean isReady = true;


    public void setListener(IndexedCallback<WbAnswerBean> listener) {
        this.listener = listener;
    }

    public List<WbAnswerBean> getItems() {
        return this.items;
    }

    /**
     * Selected beans in list order. The list is new, but the beans are the same objects held by
     * the adapter.
     */
    public List<WbAnswerBean> getSelectedItems() {
        List<WbAnswerBean> selectedItems = new ArrayList<>();
        for (WbAnswerBean item : items) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    @Override
    public void onBindViewHolder(WbAnswerHolder holder, int pos) {
        holder.bind(this.items.get(pos), pos);
    }

    @Override
    public int getItemCount() {
        // Reports 0 when items is null, e.g. after setItems(null).
        return items == null ? 0 : items.size();
    }

    public WbAnswerAdapter(Context context, List<WbAnswerBean> items) {
        this.items = new ListCopier<WbAnswerBean>().copyList(items);
        this.context = context;
    }

    public WbAnswerAdapter(Context context, List<WbAnswerBean> items, int mode) {
        this.items = new ListCopier<WbAnswerBean>().copyList(items);
        this.context = context;
        this.mode = mode;
    }

    /**
     * New rows go after the existing ones, e.g. 5 existing and 3 added notifies positions 5 to 7.
     * A null argument throws here.
     */
    public void addItems(List<WbAnswerBean> items) {
        int originalCount = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(originalCount, items.size());
    }

    /**
     * Keeps the caller's list itself, so addItems later changes that list. No notify call is made
     * here, so the caller must refresh the view.
     */
    public void setItems(List<WbAnswerBean> items) {
        this.items = items;
    }

    @Override
    public WbAnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
     return new WbAnswerAdapter.WbAnswerHolder(LayoutInflater.from(context).inflate(R.layout.gg_list_wb_answer_cell, parent, false));
    }

    public class WbAnswerHolder extends RecyclerView.ViewHolder {

        View root;
        WbAnswerBean item;
        TextView nameView;
        ImageView avatarView;
        ImageView photoView;
        ImageView markIcon;
        View markBackground;
        TextView markNameView;

        public WbAnswerHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.wbAnswer_root);
            nameView = (TextView) itemView.findViewById(R.id.wbAnswer_name);
            avatarView = (ImageView) itemView.findViewById(R.id.wbAnswer_avatar);
            photoView = (ImageView) itemView.findViewById(R.id.wbAnswer_photo);
            markIcon = (ImageView) itemView.findViewById(R.id.wbAnswer_markIcon);
            markBackground = itemView.findViewById(R.id.wbAnswer_markBackground);
            markNameView = (TextView) itemView.findViewById(R.id.wbAnswer_markName);

        }

        WbAnswerAdapter getAdapter() {
            return WbAnswerAdapter.this;
        }

        public void bind(final WbAnswerBean item, final int index) {
            this.item = item;
            // The index is fixed at bind time, so it is stale if rows are inserted before this one
            // without a rebind.
            root.setOnClickListener(new AnswerClickListener(this, item, index));

            nameView.setText(item.getUserName());
            ImageLoaderHelper.getInstance().display(item.getUserPhoto(), avatarView, -1, R.drawable.crop_task_default_avatar);

            // A non-blank mark jid means the answer has been marked. Only then is the page suffix
            // added to the image name, before the slide suffix.
            if (!StringUtil.isBlank(item.getMarkJid())) {
                markIcon.setVisibility(View.VISIBLE);
                markBackground.setVisibility(View.VISIBLE);
                markNameView.setText(item.getMarkName());
                // Only points -1 to 5 have an icon. Any other value leaves the icon's background
                // as it was.
                switch(item.getMarkPoint()) {
                    case -1:
                        markIcon.setBackgroundResource(R.drawable.gg_marking_none);
                        break;
                    case 0:
                        markIcon.setBackgroundResource(R.drawable.gg_marking_00);
                        break;
                    case 1:
                        markIcon.setBackgroundResource(R.drawable.gg_marking_01);
                        break;
                    case 2:
                        markIcon.setBackgroundResource(R.drawable.gg_marking_02);
                        break;
                    case 3:
                        markIcon.setBackgroundResource(R.drawable.gg_marking_03);
                        break;
                    case 4:
                        markIcon.setBackgroundResource(R.drawable.gg_marking_04);
                        break;
                    case 5:
                        markIcon.setBackgroundResource(R.drawable.gg_marking_05);
                        break;
                }
                ImageLoaderHelper.getInstance().display(
                        PageFileNames.addSlideSuffix(PageFileNames.addPageSuffix(item.getUserWbImg())),
                        photoView,
                        R.drawable.loading_2_image_and_text_cvs_min_height,
                        R.drawable.load_failed_image
                );
            } else {
                // The mark name text is not cleared here. It stays hidden only because its
                // background view is gone.
                markIcon.setVisibility(View.GONE);
                markBackground.setVisibility(View.GONE);
                ImageLoaderHelper.getInstance().display(
                        PageFileNames.addSlideSuffix(item.getUserWbImg()),
                        photoView,
                        R.drawable.loading_2_image_and_text_cvs_min_height,
                        R.drawable.load_failed_image
                );
            }

            // 用于标示答案列表中被选中答案
            if (mode == 1) {
                // In other modes the root background is never set here.
                root.setBackgroundResource(item.isSelected() ? R.drawable.gg_shape_answer_selected : R.drawable.gg_shape_answer_default);
            }
        }
    }
}
