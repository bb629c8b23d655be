/*
 * Lists items as bars, each with a name and a percentage, and highlights one selected row. mode
 * picks both the row layout and the bar direction: modes 0, 1 and 4 size a horizontal bar's width
 * from barWidth, and modes 2, 3 and 5 size a vertical bar's height from barHeight. The percent
 * label is placed against or beside the bar depending on how long the bar is. Selection is single:
 * selectItem clears every flag, sets one and notifies selectionListener, while setItems carries
 * selection over by id. Clicks come back through ChapterClickListener with the bound position.
 */
package com.fenvolio.pclass.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.ValueCallback;

import java.util.List;

public class ProgressBarAdapter extends RecyclerView.Adapter<ProgressBarAdapter.ProgressViewHolder> {
    private Context context;
    /**
     * Pixel width for a full horizontal bar. It is 0 until setAvailableWidth runs.
     */
    private int barWidth;

    /**
     * Also returned as every row's view type, so holders created for one mode are kept apart from
     * those of another.
     */
    private int mode = 0;

    /**
     * Full pixel height of a vertical bar, set to 130dp in the constructor.
     */
    private int barHeight;

    private ValueCallback<ProgressItem> selectionListener;

    /**
     * Null until setItems is called, and selectItem, getSelectedItem, getItemCount and binding all
     * dereference it. It is the caller's own list, held by reference.
     */
    private List<ProgressItem> items;

    /**
     * Clears every flag and then sets the one at index, so exactly one item is selected
     * afterwards. index must lie within items. The listener receives the item before the list is
     * redrawn.
     */
    public void selectItem(int index) {
        for (ProgressItem item : items) {
            item.selected = false;
        }

        ProgressItem selection = items.get(index);
        selection.selected = true;

        if (selectionListener != null) {
            selectionListener.onValue(selection);
        }

        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        // Setting the mode already in use changes nothing.
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        if (items != null) {
            // Empties the list the caller passed to setItems, because it is held by reference. New
            // items must be supplied for the new mode.
            items.clear();
        }
        notifyDataSetChanged();
    }

    public void setAvailableWidth(int width) {
        // The full bar width is the given width less 76dp.
        barWidth = width - ScreenUtil.dpToPx(context, 76);
        notifyDataSetChanged();
    }

    /**
     * One bar's data. percent is capped at 100 on the way in, and selected defaults to false
     * unless it is given.
     */
    public static class ProgressItem {
        int id;
        int percent;
        String name;
        boolean selected;

        public ProgressItem(int id, int percent, String title) {
            this.id = id;
            // Only the upper bound is clamped: 130 becomes 100, while -5 stays -5.
            if (percent > 100) {
                percent = 100;
            }

            this.percent = percent;
            this.name = title;
        }

        public ProgressItem(int id, int percent, String title, boolean selected) {
            super();
            this.id = id;
            if (percent > 100) {
                percent = 100;
            }

            this.percent = percent;
            this.name = title;
            this.selected = selected;
        }

        public int getId() {
            return id;
        }

        /**
         * Maps the option letters "A" to "H" onto "0" to "7" as strings. Any other name, including
         * a lower-case letter, gives "-1". A null name throws, because a switch on a String calls
         * hashCode.
         */
        public String getOptionIndex() {
            String index = "-1";
            switch (getName()) {
                case "A":
                    index = "0";
                    break;
                case "B":
                    index = "1";
                    break;
                case "C":
                    index = "2";
                    break;
                case "D":
                    index = "3";
                    break;
                case "E":
                    index = "4";
                    break;
                case "F":
                    index = "5";
                    break;
                case "G":
                    index = "6";
                    break;
                case "H":
                    index = "7";
                    break;
            }

            return index;
        }

        public String getName() {
            return name;
        }
    }

    public void setItems(List<ProgressItem> items) {
        //复制选择框状态
        if (this.items != null) {
            // Each new item takes the selected flag of an old item with the same id. New items
            // with no match keep their own flag. For example, old ids 1 and 2 with 2 selected, and
            // new ids 2 and 3, leave the new item 2 selected. The match is a nested scan of both
            // lists.
            for (ProgressItem item1 : items) {
                for (ProgressItem item2 : this.items) {
                    if (item1.id == item2.id) {
                        item1.selected = item2.selected;
                    }
                }
            }
        }
        this.items = items;

        notifyDataSetChanged();
    }

    /**
     * Returns the first selected item in list order, or null when none is selected.
     */
    public ProgressItem getSelectedItem() {
        for (ProgressItem item : items) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return mode;
    }

    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Modes 1 and 4 share the h1 layout, modes 2, 3 and 5 share h2, and any unknown mode falls
        // back to h0 like mode 0.
        switch (mode) {
            case 0:
                return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_rate_h0, parent, false));
            case 1:
                return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_rate_h1, parent, false));
            case 2:
            case 3:
                return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_rate_h2, parent, false));
            case 4:
                return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_rate_h1, parent, false));
            case 5:
                return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_rate_h2, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_rate_h0, parent, false));
    }

    public ProgressBarAdapter(Context context) {
        this.context = context;
        barHeight = ScreenUtil.dpToPx(context, 130);
    }

    public void setSelectionListener(ValueCallback<ProgressItem> listener) {
        selectionListener = listener;
    }

    @Override
    public void onBindViewHolder(ProgressViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one row's views. bind sizes the bar, places the label and colours the row for the
     * current mode and selection.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBarAdapter adapter;
        View container;
        View background;
        View barView;
        TextView titleView;
        TextView percentView;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            adapter = ProgressBarAdapter.this;
            container = itemView.findViewById(R.id.progress_bar_adapter_container);
            background = itemView.findViewById(R.id.progress_bar_adapter_background);
            titleView = (TextView) itemView.findViewById(R.id.progress_bar_adapter_title_view);
            percentView = (TextView) itemView.findViewById(R.id.progress_bar_adapter_percent_view);
            barView = itemView.findViewById(R.id.progress_bar_adapter_bar_view);
        }

        @SuppressLint("SetTextI18n")
        public void bind(ProgressItem item, int position) {
            // A new listener is made on each bind, so the captured position matches the row's
            // current position.
            container.setOnClickListener(new ChapterClickListener(this, position));

            titleView.setText(item.name);

            ViewGroup.LayoutParams barParams = barView.getLayoutParams();

            // Integer arithmetic truncates. A vertical bar with barHeight 260px at 33% gets
            // 260*33/100 = 85px, and a horizontal bar gets (barWidth + 40dp) * percent / 100.
            switch (mode) {
                case 0:
                    barParams.width = (barWidth * item.percent / 100);
                    barParams.width = ((barWidth + ScreenUtil.dpToPx(context, 40)) * item.percent / 100);
                    break;
                case 1:
                    barParams.width = ((barWidth + ScreenUtil.dpToPx(context, 40)) * item.percent / 100);
                    break;
                case 2:
                    barParams.height = barHeight * item.percent / 100;
                    break;
                case 3:
                    barParams.height = barHeight * item.percent / 100;
                    break;
                case 4:
                    barParams.width = ((barWidth + ScreenUtil.dpToPx(context, 40)) * item.percent / 100);
                    break;
                case 5:
                    barParams.height = barHeight * item.percent / 100;
                    break;
            }
            // Reassigning the params is what applies the new size to the view.
            barView.setLayoutParams(barParams);

            percentView.setText(item.percent + "%");


            // Vertical bars above 25% align the label's top with the bar's top (tag "t");
            // otherwise the label goes above the bar ("b"). Horizontal bars above 12% align the
            // label's right edge with the bar's ("l"); otherwise it goes right of the bar ("r").
            // Both rules are removed first because a reused holder may carry the other placement.
            switch (mode) {
                case 2:
                case 3:
                case 5:
                    if (item.percent > 25) {
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) percentView.getLayoutParams());
                        params.removeRule(RelativeLayout.ALIGN_TOP);
                        params.removeRule(RelativeLayout.ABOVE);
                        params.addRule(RelativeLayout.ALIGN_TOP, barView.getId());
                        percentView.setLayoutParams(params);

                        percentView.setTag("t");
                    } else {
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) percentView.getLayoutParams());
                        params.removeRule(RelativeLayout.ALIGN_TOP);
                        params.removeRule(RelativeLayout.ABOVE);
                        params.addRule(RelativeLayout.ABOVE, barView.getId());
                        percentView.setLayoutParams(params);

                        percentView.setTag("b");
                    }
                    break;
                case 0:
                case 1:
                case 4:
                    if (item.percent > 12) {
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) percentView.getLayoutParams());
                        params.removeRule(RelativeLayout.ALIGN_RIGHT);
                        params.removeRule(RelativeLayout.RIGHT_OF);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, barView.getId());
                        percentView.setLayoutParams(params);

                        percentView.setTag("l");
                    } else {
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) percentView.getLayoutParams());
                        params.removeRule(RelativeLayout.ALIGN_RIGHT);
                        params.removeRule(RelativeLayout.RIGHT_OF);
                        params.addRule(RelativeLayout.RIGHT_OF, barView.getId());
                        percentView.setLayoutParams(params);

                        percentView.setTag("r");
                    }
                    break;
            }

            // This must follow the placement step, which sets the tag read here. A selected row's
            // label is coloured text_on_blue when it is aligned with the bar ("l" or "t"), and
            // dark otherwise.
            if (item.selected) {
                //选中
                background.setBackgroundResource(R.drawable.statistics_bg);
                barView.setBackgroundResource(R.drawable.br_round_2_color_c45);
                if (percentView.getTag() != null && (percentView.getTag().toString().equals("l") || percentView.getTag().toString().equals("t"))) {
                    percentView.setTextColor(context.getResources().getColor(R.color.text_on_blue));
                } else {
                    percentView.setTextColor(context.getResources().getColor(R.color.progress_text_dark));
                }
            } else {
                //未选中
                background.setBackgroundResource(android.R.color.transparent);
                barView.setBackgroundResource(R.drawable.br_round_2_color_c44);
                percentView.setTextColor(context.getResources().getColor(R.color.progress_text_dark));
            }
        }
    }
}
