/*
 * Shows a list of text labels, picking the selected or unselected row layout from each item's
 * checked flag through the view type: 0 for checked, 1 otherwise. Only the text is displayed; the
 * name is kept for callers through getName.
 */
package com.fenvolio.pclass.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.pclass.R;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.TextHolder> {

    private Context context;

    /**
     * Null until setItems is called, so getItemCount, isItemChecked and binding need setItems
     * first.
     */
    private List<LabelItem> items;

    public LabelAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<LabelItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Positions past the end count as unchecked rather than failing.
     */
    public boolean isItemChecked(int pos) {
        if (pos >= items.size())
            return false;

        return items.get(pos).checked;
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).checked)
            return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new TextHolder(LayoutInflater.from(context).inflate
                        (R.layout.item_label_selected, parent, false));

            // Any other view type falls through to the unselected layout.
            default:
            case 1:
                return new TextHolder(LayoutInflater.from(context).inflate
                        (R.layout.item_label_unselected, parent, false));
        }
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.text);
        }

        @SuppressLint("SetTextI18n")
        public void bind(LabelItem item, int position) {
            textView.setText(item.text);
        }
    }

    /**
     * A label's name, display text and checked state; checked is given at construction, and the
     * two-argument constructor makes it false.
     */
    public static class LabelItem {
        String name;
        String text;
        boolean checked;

        public LabelItem(String name, String text) {
            this.name = name;
            this.text = text;
            this.checked = false;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public LabelItem(boolean checked, String name, String text) {
            this.name = name;
            this.text = text;
            this.checked = checked;
        }
    }
}
