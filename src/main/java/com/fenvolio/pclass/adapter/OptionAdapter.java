/*
 * Backs a RecyclerView list of answer options. setOptionCount sets how many there are, addOption
 * and removeOption adjust that count, and getSelectedIndex or getSelectedIndexes read the result
 * back. Each row is an OptionAdapter2.OptionItem whose selected flag the row's click listener
 * toggles. The type given at construction picks the row layout and whether rows react to taps.
 * judgeMode, set by setOptionCount, changes the row labels and forces single choice.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.pclass.R;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.BaseOptionHolder> {

    private Context context;
    private List<OptionAdapter2.OptionItem> items;
    /**
     * Row kind: 1 and 2 pick their own layouts and are clickable, with 2 allowing several
     * selections; any other value uses the default layout with labels only.
     */
    private int type = 0;
    private int judgeMode = 0;

    public OptionAdapter(Context context) {
        this.context = context;
        resetOptions();
    }

    /**
     * Unlike the other constructor, this leaves items unset, so setOptionCount or resetOptions
     * must run before the list is laid out, because getItemCount reads items.
     */
    public OptionAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public BaseOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (type) {
            case 1:
                return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_x_option_s, parent, false));
            case 2:
                return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_x_option_t, parent, false));
        }
        return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_x_option, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseOptionHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void resetOptions() {
        setOptionCount(4);
    }

    // A count of 0 switches to true/false mode with two options.
    public void setOptionCount(int count) {
        // Example: count 0 sets judgeMode to 1 and builds two rows, while count 5 sets judgeMode
        // to 0 and builds five fresh unselected items, so earlier selections are dropped.
        judgeMode = count == 0 ? 1 : 0;
        if(count == 0) count = 2;
        items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(new OptionAdapter2.OptionItem());
        }
        notifyDataSetChanged();
    }

    public void removeOption() {
        // Keeps at least two rows; notifyDataSetChanged still runs when nothing was removed.
        if(items.size() > 2)
            items.remove(items.size()-1);
        notifyDataSetChanged();
    }

    public void addOption() {
        // Caps the list at eight rows.
        if(items.size() < 8)
            items.add(new OptionAdapter2.OptionItem());
        notifyDataSetChanged();
    }

    /**
     * Returns the first selected position, or -1 when nothing is selected.
     */
    public int getSelectedIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) return i;
        }
        return -1;
    }

    /**
     * Joins selected positions with commas: rows 0 and 2 selected give "0,2", and no selection
     * gives an empty string.
     */
    public String getSelectedIndexes() {
        StringBuilder indexes = new StringBuilder();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                if(indexes.length() == 0) indexes.append(String.valueOf(i));
                else indexes.append(",").append(String.valueOf(i));
            }
        }
        return indexes.toString();
    }

    public class BaseOptionHolder extends RecyclerView.ViewHolder {

        public BaseOptionHolder(View itemView) {
            super(itemView);
        }

        /**
         * Base binding does nothing; OptionHolder overrides it.
         */
        public void bind(OptionAdapter2.OptionItem item, int pos) {

        }
    }

    public class OptionHolder extends BaseOptionHolder {
        private View baseView;
        private TextView nameText;
        private View freeView, selectView;

        OptionAdapter2.OptionItem option;

        private OptionHolder(View itemView) {
            super(itemView);

            baseView = itemView.findViewById(R.id.baseView);
            nameText = (TextView) itemView.findViewById(R.id.nameTxt);
            freeView = itemView.findViewById(R.id.freeView);
            selectView = itemView.findViewById(R.id.selectView);
        }

        @Override
        public void bind(final OptionAdapter2.OptionItem item, int pos) {
            option = item;
            // In judge mode, row 0 gets the first fixed label and every other row gets the second;
            // otherwise the label comes from the position.
            if(judgeMode == 1) nameText.setText(pos == 0 ? "对" : "错");
            else nameText.setText(OptionAdapter2.labelFor(pos));

            // Type 0 rows only show their label, with no selection styling and no click listener.
            if (type != 0) {
                nameText.setTextColor(context.getResources().getColor(item.selected ? R.color.white : R.color.f17));
                freeView.setVisibility(item.selected ? View.GONE : View.VISIBLE);
                selectView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                baseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Single choice unless multi-choice layout outside true/false mode
                        if (type != 2 || judgeMode == 1) {
                            for (OptionAdapter2.OptionItem i : items) i.selected = false;
                        }
                        // The toggle runs after the clear, so in single-choice mode tapping an
                        // already selected row leaves it selected; in multi-choice mode the same
                        // tap deselects it.
                        item.selected = !item.selected;
                        freeView.setVisibility(item.selected ? View.GONE : View.VISIBLE);
                        selectView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                        // A full refresh rebinds every row, so rows cleared above also redraw as
                        // unselected.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
