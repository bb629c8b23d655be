/*
 * Lists answer options as buttons labelled A to H and tracks which ones are selected, either one
 * at a time or several at once. Each OptionItem holds only its selected flag; its label comes from
 * its position through labelFor. The two-argument constructor builds a list that does not react to
 * clicks. With the three-argument one, a click toggles the option, repaints every row and reports
 * to the listener. reset, addOption and removeLastOption change how many options exist, and
 * getSelectedIndexes turns the selection into a comma-separated string of positions.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvivan.tools.util.ListUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.callback.IndexedCallback;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter2 extends RecyclerView.Adapter {

    public static class OptionItem {

        public boolean selected;

        public OptionItem() {
            selected = false;
        }
    }

    private List<OptionItem> items;
    private Context context;
    /**
     * Chooses rounded or plain drawables and decides whether a click first clears the other
     * options. It stays false with the two-argument constructor.
     */
    private boolean singleChoice;
    /**
     * When false, bind attaches no click listener, so the selection can change only from code.
     */
    private boolean clickable;

    public OptionAdapter2(Context context, List<OptionItem> items) {
        this.items = new ListUtil<OptionItem>().copyList(items);
        this.context = context;

        clickable = false;
    }

    public OptionAdapter2(Context context, List<OptionItem> items, boolean singleChoice) {
        this.items = new ListUtil<OptionItem>().copyList(items);
        this.context = context;

        this.singleChoice = singleChoice;
        this.clickable = true;
    }


    public class OptionHolder extends RecyclerView.ViewHolder {

        Button optionButton;

        public OptionHolder(View itemView) {
            super(itemView);
            optionButton = (Button) itemView.findViewById(R.id.optionBtn);
        }

        public void bind(final OptionItem item, final int position) {
            if (clickable) {
                optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // In single choice, picking an unselected option clears all the others
                        // first. Clicking the option that is already selected skips the clear and
                        // just turns it off, so no option may be selected. Example: with B
                        // selected, tapping D clears B and turns D on; tapping D again leaves
                        // nothing selected.
                        if (singleChoice && !item.selected) {
                            for (OptionItem oitem : items) {
                                oitem.selected = false;
                            }
                        }

                        item.selected = !item.selected;
                        // The whole list is refreshed because a single-choice click can change any
                        // row.
                        OptionAdapter2.this.notifyDataSetChanged();

                        if (listener != null) listener.onItemResult(position, item);

                    }
                });
            }

            // Background and text color are set in both branches because a recycled button would
            // otherwise keep the look of its previous option.
            if (item.selected) {
                optionButton.setBackgroundResource(singleChoice ? R.drawable.br_color_l11_rr_c43 : R.drawable.br_color_l11_c43);
                optionButton.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                optionButton.setBackgroundResource(singleChoice ? R.drawable.br_color_l11_rr_white : R.drawable.br_color_l11_white);
                optionButton.setTextColor(context.getResources().getColor(R.color.f17));
            }
            optionButton.setText(labelFor(position));
        }
    }

    public OptionHolder createHolder(ViewGroup viewGroup, int type) {
        return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_option, viewGroup, false));
    }

    public void bindHolder(OptionHolder optionHolder, int position) {
        optionHolder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void reset() {
        // Replaces the list with four fresh, unselected options (A to D), dropping any earlier
        // selection.
        items = new ArrayList<OptionItem>();

        items.add(new OptionItem());
        items.add(new OptionItem());
        items.add(new OptionItem());
        items.add(new OptionItem());

        notifyDataSetChanged();
    }

    public void removeLastOption() {
        // Never reduces the list below two options.
        if (items.size() > 2) {
            items.remove(items.size() - 1);

            notifyDataSetChanged();
        }
    }

    public void addOption() {
        // Capped at eight options, which matches the A to H range that labelFor covers.
        if (items.size() < 8) {
            items.add(new OptionItem());

            notifyDataSetChanged();
        }
    }

    /**
     * For example, options 0 and 2 selected gives "0,2", and no selection gives an empty string. A
     * comma is written before every index except the first.
     */
    public String getSelectedIndexes() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            OptionItem item = items.get(i);
            if (item.selected) {
                if (builder.length() != 0) builder.append(",");
                builder.append(String.valueOf(i));
            }
        }
        return builder.toString();
    }

    private IndexedCallback<OptionItem> listener;

    public void setListener(IndexedCallback<OptionItem> listener) {
        this.listener = listener;
    }

    /**
     * Maps 0 to 7 onto A to H; any other index returns null.
     */
    public static String labelFor(int index) {
        String label = null;
        switch (index) {
            case 0:
                label = "A";
                break;
            case 1:
                label = "B";
                break;
            case 2:
                label = "C";
                break;
            case 3:
                label = "D";
                break;
            case 4:
                label = "E";
                break;
            case 5:
                label = "F";
                break;
            case 6:
                label = "G";
                break;
            case 7:
                label = "H";
                break;
        }
        return label;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OptionHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
