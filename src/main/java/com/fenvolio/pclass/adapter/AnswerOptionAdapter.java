/*
 * Shows a list of answer options in a RecyclerView, labelled by SelectableAdapter.getLetter or as
 * 对/错 when in judge mode. reset, addItem and removeLast rebuild or resize the items list and call
 * notifyDataSetChanged so every row rebinds. onCreateViewHolder picks a cell layout from
 * answerType, and OptionHolder.bind sets the label and, when answerType is not 0, the marks,
 * colour and an OptionClickListener that edits items directly. getSelectedIndexes and
 * indexOfFirstSelected read the selection back out.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.SelectableAdapter.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class AnswerOptionAdapter extends RecyclerView.Adapter<AnswerOptionAdapter.BaseHolder> {
    /**
     * Holds the selection state for each row; OptionClickListener flips the selected flags here
     * directly.
     */
    List<SelectableItem> items;
    private Context context;
    /**
     * Picks the cell layout (1 free, 2 judge, anything else default); any non-zero value also
     * turns on marks and click handling, and 2 lets the listener keep several selections.
     */
    int answerType;
    // 1: 判断题，只有“对”“错”两项
    int judgeMode = 0;

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Leaves answerType at 0 and starts with four unselected options.
     */
    public AnswerOptionAdapter(Context context) {
        this.context = context;
        resetToDefault();
    }

    /**
     * items stays null here until reset or resetToDefault is called, so one of them must run
     * before the list is shown.
     */
    public AnswerOptionAdapter(Context context, int type) {
        this.context = context;
        this.answerType = type;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (answerType) {
            case 1:
                return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.ptk_service_answer_option_cell_free, parent, false));
            case 2:
                return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.ptk_service_answer_option_cell_judge, parent, false));
            default:
                return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.ptk_service_answer_option_cell, parent, false));
        }
    }

    /**
     * Builds a comma-separated list of selected positions; with rows 1 and 3 selected it returns
     * "1,3", and with none it returns an empty string.
     */
    public String getSelectedIndexes() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i).selected) {
                if (builder.length() == 0) {
                    builder.append(String.valueOf(i));
                } else {
                    builder.append(",").append(String.valueOf(i));
                }
            }
        }
        return builder.toString();
    }

    public int indexOfFirstSelected() {
        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i).selected) {
                return i;
            }
        }
        // No row is selected.
        return -1;
    }

    public void reset(int count) {
        // A count of 0 switches to judge mode with exactly two rows; reset(0) gives judgeMode 1
        // and two items, while reset(5) gives judgeMode 0 and five.
        judgeMode = count == 0 ? 1 : 0;
        int countToReset = judgeMode == 1 ? 2 : count;
        // A fresh list drops every earlier selection; a negative count leaves it empty.
        items = new ArrayList<>();
        for (int i = 0; i < countToReset; i ++) {
            items.add(new SelectableItem());
        }
        notifyDataSetChanged();
    }

    public void addItem() {
        // Caps the list at eight options; the notify below runs even when nothing was added.
        if (items.size() < 8) {
            items.add(new SelectableItem());
        }
        notifyDataSetChanged();
    }

    public void removeLast() {
        // Keeps at least two options, so with two rows this does nothing.
        if (items.size() > 2) {
            items.remove(items.size() - 1);
        }
        notifyDataSetChanged();
    }

    public void resetToDefault() {
        reset(4);
    }

    public class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        /**
         * Base rows bind nothing; OptionHolder does the real work.
         */
        public void bind(SelectableItem item, int index) {}
    }

    public class OptionHolder extends BaseHolder {

        SelectableItem item;
        private View clickView;
        private TextView label;
        View wrongMark;
        View rightMark;

        private OptionHolder(View itemView) {
            super(itemView);
            clickView = itemView.findViewById(R.id.answerOptionCell_root);
            label = (TextView) itemView.findViewById(R.id.answerOptionCell_label);
            wrongMark = itemView.findViewById(R.id.answerOptionCell_wrong);
            rightMark = itemView.findViewById(R.id.answerOptionCell_right);
        }

        @Override
        public void bind(SelectableItem item, int index) {
            this.item = item;

            // In judge mode index 0 reads 对 and any other index reads 错.
            label.setText(judgeMode == 1 ? (index == 0 ? "对" : "错") : SelectableAdapter.getLetter(index));
            // With answerType 0 the rows only show labels: no colour, marks or click listener are
            // set.
            if (answerType != 0) {
                label.setTextColor(context.getResources().getColor(item.selected ? R.color.work_answer_option_label_color_selected : R.color.orange_color));
                wrongMark.setVisibility(item.selected ? View.GONE : View.VISIBLE);
                rightMark.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                // A new listener is made on each bind so a recycled holder always acts on the item
                // it now shows.
                clickView.setOnClickListener(new OptionClickListener(AnswerOptionAdapter.this, this, item));
            }
        }
    }
}
