/*
 * Shows a single-choice list of key and label items. A row tap goes through ChildClickListener to
 * selectItem, which clears every selected flag, marks the tapped item, tells the listener and
 * redraws all rows. Each row shows its mark from its item's selected flag, and only the last row
 * shows its bottom line.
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
import com.fenvolio.pclass.listener.ValueCallback;

import java.util.List;

public class ItemSelectAdapter extends RecyclerView.Adapter<ItemSelectAdapter.SelectItemHolder> {

    private List<SelectItem> items;
    private Context context;
    private ValueCallback<SelectItem> listener;

    /**
     * index comes from the bound row position and must lie within items. Afterwards exactly one
     * item is selected; tapping the already selected row selects it again and still calls the
     * listener.
     */
    public void selectItem(int index) {
        for (SelectItem item : items) {
            item.selected = false;
        }

        items.get(index).selected = true;

        if (listener != null)
            listener.onValue(items.get(index));

        notifyDataSetChanged();
    }

    public List<SelectItem> getItems() {
        return items;
    }

    public void setListener(ValueCallback<SelectItem> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ItemSelectAdapter(Context context, List<SelectItem> items) {
        super();
        // The constructor list is run through ListCopier before it is stored.
        this.items = new ListCopier<SelectItem>().copyList(items);
        this.context = context;
    }

    public ItemSelectAdapter() { super(); }

    @Override
    public void onBindViewHolder(SelectItemHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public SelectItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectItemHolder(LayoutInflater.from(context).inflate(R.layout.item_select, parent, false));
    }

    /**
     * Non-static inner class, so a SelectItem can only be created through an ItemSelectAdapter
     * instance; key and label are public, while selected is package-private.
     */
    public class SelectItem {
        public String key;
        public String label;
        boolean selected;

        public SelectItem(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    public class SelectItemHolder extends RecyclerView.ViewHolder {
        // Owning adapter, reached from the click listener
        final ItemSelectAdapter adapter = ItemSelectAdapter.this;

        View rootView;
        View bottomLine;
        TextView titleText;
        View selectedMark;

        public SelectItemHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.item_select_root);
            selectedMark = itemView.findViewById(R.id.item_select_sel_mark);
            bottomLine = itemView.findViewById(R.id.item_select_bottom);
            titleText = (TextView) itemView.findViewById(R.id.item_select_text);
        }

        public void bind(SelectItem item, int position) {
            // getItemCount here is the adapter's count, so the bottom line shows only on the last
            // row; e.g. with 4 items, only position 3 shows it.
            if (position == getItemCount() - 1)
                bottomLine.setVisibility(View.VISIBLE);
            else
                bottomLine.setVisibility(View.GONE);

            titleText.setText(item.label);
            // A fresh listener on each bind keeps the tap tied to the row's current position after
            // recycling.
            rootView.setOnClickListener(new ChildClickListener(SelectItemHolder.this, position));

            if (item.selected) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
        }
    }

}
