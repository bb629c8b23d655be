/*
 * Shows a flat list of tags in a RecyclerView. Some rows are group headers and the others are
 * plain entries; each kind has its own layout, but both use the same holder. setItems supplies the
 * list and refreshes the view, and getItemViewType picks the layout from each item's group flag.
 * isGroupAt lets callers ask about any row without going out of bounds.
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

public class TagAdapter extends RecyclerView.Adapter {

    public static class TagItem {
        /**
         * Chooses the view type: true gives the group layout (type 0) and false the user layout
         * (type 1).
         */
        boolean group;

        /**
         * Not shown in the row; callers read it through getKey.
         */
        String key;

        String text;

        /**
         * Creates a plain, non-group entry.
         */
        public TagItem(String key, String text) {
            this.key = key;
            this.text = text;

            group = false;
        }

        public TagItem(boolean group, String key, String text) {
            this.key = key;
            this.text = text;

            this.group = group;
        }

        public boolean isGroup() {
            return group;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Null until setItems is called, so setItems must run before the RecyclerView asks for a count
     * or a view type.
     */
    private List<TagItem> items;


    private Context context;

    public TagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).group ? 0 : 1;
    }

    public TagHolder createHolder(ViewGroup viewGroup, int type) {
        TagHolder holder;
        switch (type) {
            case 0:
                // Both layouts are bound by the same TagHolder, so each must contain a TextView
                // with the id tagTxt.
                holder = new TagHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_test_group, viewGroup, false));
                break;
            default:
                holder = new TagHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_test_user, viewGroup, false));
                break;
        }
        return holder;
    }

    public void bindHolder(TagHolder itemHolder, int position) {
        itemHolder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<TagItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TagHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public boolean isGroupAt(int position) {
        // Returns false for a position at or past the end instead of throwing.
        return position >= items.size() ? false : items.get(position).group;
    }

    public class TagHolder extends RecyclerView.ViewHolder {

        TextView tagText;

        public TagHolder(View itemView) {
            super(itemView);

            tagText = (TextView) itemView.findViewById(R.id.tagTxt);
        }

        @SuppressLint("SetTextI18n")
        public void bind(TagItem item, final int position) {
           // Only the text is displayed; key and group play no part in binding.
           tagText.setText(item.text);

        }
    }

}
