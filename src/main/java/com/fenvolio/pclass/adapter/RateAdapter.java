/*
 * Draws percentage rates as bars in a RecyclerView, one RateItem per bar, and allows one selected
 * bar at a time. The mode picks both the row layout and the bar direction: modes 0, 1 and 4 size
 * the bar's width from containerWidth, and modes 2, 3 and 5 size its height from a 130 dp maximum.
 * setContainerWidth must be called before horizontal bars get a nonzero width. Tapping a row calls
 * selectItem, which clears every other selection, marks that item, tells the Callback and redraws
 * all rows.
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

import com.obvivan.tools.util.DisplayUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.callback.Callback;

import java.util.List;

public class RateAdapter extends RecyclerView.Adapter<RateAdapter.RateViewHolder> {

    private Context context;
    private Callback<RateItem> listener;
    private List<RateItem> items;
    /**
     * Also returned as the view type, so holders inflated under one mode are never reused under
     * another.
     */
    private int mode = 0;

    /**
     * Stays 0 until setContainerWidth runs, which makes every horizontal bar zero wide.
     */
    private int containerWidth;
    private int maxHeight;

    public RateAdapter(Context context) {
        this.context = context;

        // Bar height for a rate of 100 in the vertical modes.
        maxHeight = DisplayUtil.dp2px(context, 130f);
    }

    /**
     * Setting the current mode again does nothing; a new mode empties the item list in place,
     * which is the list last passed to setItems.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;

            if (this.items != null) this.items.clear();

            notifyDataSetChanged();
        }
    }

    /**
     * Carries selection over by id: each new item whose id matches an old item takes that item's
     * selected flag, e.g. old id 3 selected keeps id 3 selected in the new list. With duplicate
     * ids the last matching old item wins, and the new list must not be null once an old one
     * exists.
     */
    public void setItems(List<RateItem> items) {
        if (this.items != null) {
            for (RateItem newItem : items) {
                for (RateItem oldItem : this.items) {
                    if (newItem.id == oldItem.id) {
                        newItem.selected = oldItem.selected;
                    }
                }
            }
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void setContainerWidth(int containerWidth) {
        // Keeps 76 dp of the given width free for the label and text; e.g. 1000 px at density 2
        // leaves 1000 - 152 = 848 px.
        this.containerWidth = containerWidth - DisplayUtil.dp2px(context, 76f);

        notifyDataSetChanged();
    }

    public void setSelectListener(Callback<RateItem> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mode;
    }

    @Override
    public RateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RateViewHolder holder = null;

        // Switches on the mode field, which matches viewType because getItemViewType returns it.
        switch (mode) {
            case 0:
                holder = new RateViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.layout_item_list_rate_h0, parent, false));
                break;
            case 1:
            case 4:
                holder = new RateViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.layout_item_list_rate_h1, parent, false));
                break;
            case 2:
            case 3:
            case 5:
                holder = new RateViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.layout_item_list_rate_h2, parent, false));
                break;
            // Unknown modes reuse the mode-0 layout, but bind leaves their bar size as the layout
            // sets it.
            default:
                holder = new RateViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.layout_item_list_rate_h0, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RateViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the first selected item or null; throws if no list was ever set.
     */
    public RateItem getSelectedItem() {
        for (RateItem item : items) {
            if (item.selected) return item;
        }
        return null;
    }

    /**
     * pos must be a valid index; the listener hears about the new selection before the rows
     * redraw.
     */
    public void selectItem(int pos) {
        for (RateItem rateItem : items) {
            rateItem.selected = false;
        }
        RateItem item = items.get(pos);
        item.selected = true;

        if (this.listener != null) listener.onResult(item);
        notifyDataSetChanged();
    }

    public class RateViewHolder extends RecyclerView.ViewHolder {

        View baseView;
        View brView;
        TextView tagTxt;
        TextView rateTxt;
        View rateView;

        public RateViewHolder(View itemView) {
            super(itemView);

            baseView = itemView.findViewById(R.id.baseView);
            brView = itemView.findViewById(R.id.brView);
            tagTxt = (TextView) itemView.findViewById(R.id.tagTxt);
            rateTxt = (TextView) itemView.findViewById(R.id.rateTxt);
            rateView = itemView.findViewById(R.id.rateView);
        }

        @SuppressLint("SetTextI18n")
        public void bind(RateItem item, int position) {

            // The position captured at bind time is used, which stays current because every
            // selection rebinds all rows.
            baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });

            tagTxt.setText(item.label);

            // Integer arithmetic truncates: with containerWidth 848 and rate 25, mode 0 gives 212
            // px, modes 1 and 4 add 40 dp first, giving (848 + 80) * 25 / 100 = 232 px at density
            // 2, and with maxHeight 260 a vertical rate of 50 gives 130 px.
            ViewGroup.LayoutParams params = rateView.getLayoutParams();
            switch (mode) {
                case 0:
                    params.width = containerWidth * item.rate / 100;
                    break;
                case 1:
                case 4:
                    params.width = (containerWidth + DisplayUtil.dp2px(context, 40f)) * item.rate / 100;
                    break;
                case 2:
                case 3:
                case 5:
                    params.height = maxHeight * item.rate / 100;
                    break;
            }
            rateView.setLayoutParams(params);
            rateTxt.setText(item.rate + "%");

            // 比例较大时文字放在条内，否则放在条外
            switch (mode) {
                case 0:
                case 1:
                case 4:
                    // Above 12 percent the text's right edge is aligned to the bar's right edge,
                    // inside it, otherwise it sits right of the bar; both rules are removed first
                    // because a recycled holder may still carry the other one.
                    if (item.rate > 12) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rateTxt.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.ALIGN_RIGHT);
                        layoutParams.removeRule(RelativeLayout.RIGHT_OF);
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, rateView.getId());
                        rateTxt.setLayoutParams(layoutParams);

                        // The tag records where the text ended up so the selection colouring below
                        // can choose a readable colour.
                        rateTxt.setTag("l");
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rateTxt.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.ALIGN_RIGHT);
                        layoutParams.removeRule(RelativeLayout.RIGHT_OF);
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, rateView.getId());
                        rateTxt.setLayoutParams(layoutParams);

                        rateTxt.setTag("r");
                    }
                    break;
                case 2:
                case 3:
                case 5:
                    // Vertical bars use a higher threshold of 25 percent, placing the text at the
                    // bar's top inside it or else above it.
                    if (item.rate > 25) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rateTxt.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                        layoutParams.removeRule(RelativeLayout.ABOVE);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, rateView.getId());
                        rateTxt.setLayoutParams(layoutParams);

                        rateTxt.setTag("t");
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rateTxt.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                        layoutParams.removeRule(RelativeLayout.ABOVE);
                        layoutParams.addRule(RelativeLayout.ABOVE, rateView.getId());
                        rateTxt.setLayoutParams(layoutParams);

                        rateTxt.setTag("b");
                    }
                    break;
            }

            // A selected bar gets the highlighted backgrounds, and its text turns white only when
            // it sits inside the bar, tag "l" or "t"; a null tag, as in unknown modes, keeps the
            // normal colour.
            if (item.selected) {
                brView.setBackgroundResource(R.drawable.statistics_bg);
                rateView.setBackgroundResource(R.drawable.br_round_2_color_c45);

                if (rateTxt.getTag() != null && (rateTxt.getTag().toString().equals("l") || rateTxt.getTag().toString().equals("t"))) {
                    rateTxt.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    rateTxt.setTextColor(context.getResources().getColor(R.color.f16));
                }
            } else {
                brView.setBackgroundResource(android.R.color.transparent);
                rateView.setBackgroundResource(R.drawable.br_round_2_color_c44);
                rateTxt.setTextColor(context.getResources().getColor(R.color.f16));
            }
        }
    }

    /**
     * One bar's data; selected is false unless the four-argument constructor sets it.
     */
    public static class RateItem {
        int id;
        int rate;
        String label;
        boolean selected;

        public RateItem(int i, int a, String l) {
            this.id = i;
            // Rates above 100 are capped at 100 so a bar never exceeds its full length; values
            // below 0 are kept as given.
            this.rate = a > 100 ? 100 : a;
            this.label = l;
        }

        public RateItem(int i, int a, String l, boolean s) {
            this.id = i;
            this.rate = a > 100 ? 100 : a;
            this.label = l;
            selected = s;
        }

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Maps labels "A" to "H" onto "0" to "7", e.g. "C" gives "2"; any other label gives "-1",
         * and a null label throws in the string switch.
         */
        public String getCode() {
            String result = "-1";
            switch(getLabel()){
                case "A":
                    result = "0";
                    break;
                case "B":
                    result = "1";
                    break;
                case "C":
                    result = "2";
                    break;
                case "D":
                    result = "3";
                    break;
                case "E":
                    result = "4";
                    break;
                case "F":
                    result = "5";
                    break;
                case "G":
                    result = "6";
                    break;
                case "H":
                    result = "7";
                    break;
            }
            return result;
        }
    }
}
