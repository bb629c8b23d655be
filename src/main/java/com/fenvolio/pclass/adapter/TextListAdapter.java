/*
 * Shows the userName of each MultiSelectAdapter.SelectItem as one text row. The constructor runs
 * its list through ListCopier, while setItems stores the caller's list object and redraws, so
 * later edits to that list show on the next refresh.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.util.ListCopier;
import com.fenvolio.pclass.R;

import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextViewHolder> {

    private List<MultiSelectAdapter.SelectItem> items;
    private Context context;

    public TextListAdapter(Context context, List<MultiSelectAdapter.SelectItem> items) {
        super();
        this.items = new ListCopier<MultiSelectAdapter.SelectItem>().copyList(items);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<MultiSelectAdapter.SelectItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_text, parent, false));
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        /**
         * Set on each bind to the item the row currently shows.
         */
        MultiSelectAdapter.SelectItem item;

        /**
         * Private constructor; onCreateViewHolder in the enclosing adapter can still call it.
         */
        private TextViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_user_name);
        }


        public void bind(MultiSelectAdapter.SelectItem item, int position) {
            this.item = item;
            titleText.setText(item.userName);
        }
    }

}
