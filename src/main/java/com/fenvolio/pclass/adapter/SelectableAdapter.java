/*
 * Shows a row of lettered choice buttons, A to H by position, each drawn as selected or not in a
 * plain or circle style. The three-argument constructor makes the buttons tappable by giving each
 * a ChoiceToggleListener with its item and position; the two-argument one leaves them
 * display-only. addItem stops at eight items and removeLastItem at two, and getSelectedPositions
 * reports the chosen indexes.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvivan.tools.util.ListCopier;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.IndexedCallback;

import java.util.ArrayList;
import java.util.List;

public class SelectableAdapter extends RecyclerView.Adapter<SelectableAdapter.ButtonHolder> {

    private Context context;
    /**
     * Copied through ListCopier at construction; resetItems replaces it with a new list.
     */
    List<SelectableItem> items;
    IndexedCallback<SelectableItem> listener;
    private boolean clickable;
    /**
     * Left false by the two-argument constructor.
     */
    boolean circleStyle;

    public SelectableAdapter(Context context, List<SelectableItem> items) {
        this.items = new ListCopier<SelectableItem>().copyList(items);
        this.context = context;
        this.clickable = false;
    }

    public SelectableAdapter(Context context, List<SelectableItem> items, boolean circleStyle) {
        this.items = new ListCopier<SelectableItem>().copyList(items);
        this.context = context;
        this.circleStyle = circleStyle;
        this.clickable = true;
    }

    public void removeLastItem() {
        // At most one item goes per call, and the list never drops below two this way.
        if (items.size() > 2) {
            items.remove(items.size() - 1);
            notifyDataSetChanged();
        }
    }

    public void addItem() {
        // Eight is the last position getLetter has a letter for.
        if (items.size() < 8) {
            items.add(new SelectableItem());
            notifyDataSetChanged();
        }
    }

    /**
     * Starts again with four unselected items, A to D.
     */
    public void resetItems() {
        items = new ArrayList<>();
        items.add(new SelectableItem());
        items.add(new SelectableItem());
        items.add(new SelectableItem());
        items.add(new SelectableItem());
        notifyDataSetChanged();
    }

    // Comma-separated indexes of the selected items.
    public String getSelectedPositions() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                // For example with items 0 and 2 selected the result is "0,2"; with none it is
                // empty.
                if (result.length() != 0)
                    result.append(",");
                result.append(String.valueOf(i));
            }
        }
        return result.toString();
    }

    @Override
    public void onBindViewHolder(ButtonHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ButtonHolder(LayoutInflater.from(context).inflate
                (R.layout.item_button, parent, false));
    }

    public static class SelectableItem {
        public boolean selected = false;
    }

    public class ButtonHolder extends RecyclerView.ViewHolder {

        final SelectableAdapter adapter = SelectableAdapter.this;

        Button button;

        public ButtonHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button);
        }

        public void bind(SelectableItem item, int position) {
            // Without this branch no listener is set, so display-only buttons ignore taps.
            if (clickable) {
                button.setOnClickListener(new ChoiceToggleListener(this, item, position));
            }
            if (item.selected) {
                button.setBackgroundResource(circleStyle ? R.drawable.background_choice_selected_circle : R.drawable.background_choice_selected);
                button.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                button.setBackgroundResource(circleStyle ? R.drawable.background_choice_circle : R.drawable.background_choice);
                button.setTextColor(context.getResources().getColor(R.color.text_grey));
            }
            button.setText(getLetter(position));
        }
    }

    /**
     * Positions outside 0 to 7 return null.
     */
    public static String getLetter(int position) {
        switch (position) {
            case 0:
                return "A";

            case 1:
                return "B";

            case 2:
                return "C";

            case 3:
                return "D";

            case 4:
                return "E";

            case 5:
                return "F";

            case 6:
                return "G";

            case 7:
                return "H";
        }
        return null;
    }
}
