/*
 * Displays one horizontal bar row per answer option plus a final unanswered row, each sized by its
 * share of the total answer count. The constructor and reset build the count list, updateRate
 * moves answers between entries, setTotalCount fixes the denominator, and every change calls
 * notifyDataSetChanged so all rows rebind. Tapping a row calls select, which records the position
 * and reports it with its count to the listener. The spacer views drawn around each row depend on
 * which row is selected, so neighbouring rows must be redrawn whenever the selection changes.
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
import com.fenvolio.pclass.callback.IndexedCallback;

import java.util.ArrayList;

public class RateAdapter2 extends RecyclerView.Adapter<RateAdapter2.RateViewHolder> {
    /**
     * Holds count plus one answer counts: indexes 0 to count-1 are the options and the last index
     * is the unanswered entry; for example, count 4 gives five zeros.
     */
    private ArrayList<Integer> data = new ArrayList<>();
    private Context context;
    /**
     * -1 means no row is selected; getSelectedRate and the spacer logic in bind both read this
     * value.
     */
    private int selectedPosition = -1;
    /**
     * Denominator for every row's percentage; while it is 0 or negative, every bar shows 0%.
     */
    private int totalCount = -1;
    /**
     * Usable bar length in pixels, computed by the first bind whose row has a width, then kept for
     * all rows.
     */
    private float barWidth = 0;

    public RateAdapter2(Context context, int count) {
        this.context = context;
        for (int i = 0; i <= count; i++) {
            data.add(0);
        }
    }

    private IndexedCallback<Integer> selectListener;

    public void setSelectListener(IndexedCallback<Integer> selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public RateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_item_list_rate, parent, false);
        return new RateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RateViewHolder holder, int position) {
        holder.bind(data.get(position), position);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The listener receives the position and that entry's current count. The full redraw is needed
     * because the spacer views of the rows just above and below the selection change too.
     */
    public void select(int position) {
        this.selectedPosition = position;
        if (selectListener != null) {
            selectListener.onItemResult(position, data.get(position));
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the selection and rebuilds the list with count plus one zeros, as the constructor
     * does.
     */
    public void reset(int count) {
        selectedPosition = -1;
        this.data.clear();
        for (int i = 0; i <= count; i++) {
            data.add(0);
        }
        notifyDataSetChanged();
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
        notifyDataSetChanged();
    }

    // -1 sets the count of the last (unanswered) entry; otherwise one answer moves from the last entry to the given one
    public void updateRate(int itemPosition, int total) {
        if (itemPosition == -1) {
            data.remove(data.size() - 1);
            data.add(total);
        } else {
            // Removing and then re-inserting at the same index replaces the value in place. For
            // example, [0,0,0,0,5] with itemPosition 1 becomes [0,1,0,0,4].
            int itemCount = data.get(itemPosition) + 1;
            data.remove(itemPosition);
            data.add(itemPosition, itemCount);

            int lastCount = data.get(data.size() - 1) - 1;
            data.remove(data.size() - 1);
            data.add(lastCount);
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectedRate() {
        // Returns the count stored for the selected entry, or 0 when nothing is selected.
        return selectedPosition == -1 ? 0 : data.get(selectedPosition);
    }

    public class RateViewHolder extends RecyclerView.ViewHolder {
        View baseView, selectView, rateView, upEmptyView, downEmptyView;
        TextView tagText, rateText;
        View upEmptyView2, downEmptyView2;

        public RateViewHolder(View itemView) {
            super(itemView);
            baseView = itemView.findViewById(R.id.baseView);
            selectView = itemView.findViewById(R.id.selectView);
            tagText = (TextView) itemView.findViewById(R.id.tagTxt);
            rateText = (TextView) itemView.findViewById(R.id.rateTxt);
            rateView = itemView.findViewById(R.id.rateView);
            upEmptyView = itemView.findViewById(R.id.upEmptyView);
            downEmptyView = itemView.findViewById(R.id.downEmptyView);
            upEmptyView2 = itemView.findViewById(R.id.upEmptyView2);
            downEmptyView2 = itemView.findViewById(R.id.downEmptyView2);
        }

        @SuppressLint("SetTextI18n")
        public void bind(final int count, final int position) {
            // The listener captures the position passed to this bind. Each select triggers a full
            // rebind, which refreshes the captured positions.
            baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(position);
                }
            });
            // The last row is always the unanswered entry. Only positions 0 to 7 are given a
            // letter tag.
            if (position == getItemCount() - 1) {
                tagText.setText(context.getResources().getString(R.string.tag_unanswer));
            } else {
                switch (position) {
                    case 0:
                        tagText.setText("A");
                        break;
                    case 1:
                        tagText.setText("B");
                        break;
                    case 2:
                        tagText.setText("C");
                        break;
                    case 3:
                        tagText.setText("D");
                        break;
                    case 4:
                        tagText.setText("E");
                        break;
                    case 5:
                        tagText.setText("F");
                        break;
                    case 6:
                        tagText.setText("G");
                        break;
                    case 7:
                        tagText.setText("H");
                        break;
                }
            }


            // A row that has not been laid out yet reports width 0, so the value stays at 0 or
            // below and is computed again on the next bind.
            if (barWidth <= 0) {
                barWidth = baseView.getWidth() - context.getResources().getDimension(R.dimen.dt_140);
            }

            // For example, count 3 with totalCount 12 gives 25, and the bar becomes a quarter of
            // barWidth wide.
            float percent = totalCount <= 0 ? 0 : (count * 100f / (float) totalCount);

            ViewGroup.LayoutParams lp = rateView.getLayoutParams();
            // A zero share still draws a 2-pixel sliver instead of no bar.
            lp.width = percent == 0 ? 2 : (int) (barWidth / 100f * percent);
            rateView.setLayoutParams(lp);

            rateText.setText(Math.round(percent) + "%");

            selectView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            rateView.setBackgroundResource(position == selectedPosition ? R.drawable.br_round_2_color_c45 : R.drawable.br_round_2_color_c44);

            // The spacers separate the selected row from its neighbours. When nothing is selected
            // (-1), row 0 equals selectedPosition + 1, but the position != 0 check sends it to the
            // last branch, so it shows both spacers.
            if (position == selectedPosition) {
                upEmptyView.setVisibility(View.GONE);
                downEmptyView.setVisibility(View.GONE);
            } else if (position == selectedPosition - 1) {
                upEmptyView.setVisibility(View.VISIBLE);
                downEmptyView.setVisibility(View.GONE);
            } else if (position == selectedPosition + 1 && position != 0) {
                upEmptyView.setVisibility(View.GONE);
                downEmptyView.setVisibility(View.VISIBLE);
            } else {
                upEmptyView.setVisibility(View.VISIBLE);
                downEmptyView.setVisibility(View.VISIBLE);
            }

            upEmptyView2.setVisibility(View.GONE);
            downEmptyView2.setVisibility(View.GONE);
            // The extra outer spacers appear only on the first and last rows, and only when that
            // row is not selected.
            if (position != selectedPosition) {
                upEmptyView2.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                downEmptyView2.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

}
