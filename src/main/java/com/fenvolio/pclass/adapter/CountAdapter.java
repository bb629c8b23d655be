/*
 * Shows a vote tally as one row per option plus a final abstention row, each with a letter or
 * abstention label, a bar sized to its share of total and a rounded percentage. Tapping a row goes
 * through PositionClickListener to selectIndex. That records the selection, reports the index and
 * its count to the listener and redraws every row, so the marker, bar style, arrows and edges
 * follow the selection. updateCount and reset change the tallies, and setTotal sets the divisor
 * for the percentages.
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
import com.fenvolio.pclass.listener.IndexedCallback;

import java.util.ArrayList;

public class CountAdapter extends RecyclerView.Adapter<CountAdapter.CountHolder> {

    /**
     * Told of the index and its current count whenever a row is selected.
     */
    private IndexedCallback<Integer> listener;

    // One count per option; the last entry is the abstentions.
    private ArrayList<Integer> counts = new ArrayList<>();

    /**
     * -1 means no row is selected; getSelectedCount then returns 0.
     */
    private int selectedIndex = -1;

    /**
     * Divisor for the percentages; while it is zero or negative every bar shows 0%.
     */
    private int total = -1;

    /**
     * Widest bar in pixels, taken from the first bound row that has a width; a value of zero or
     * less is worked out again on the next bind.
     */
    private float barMaxWidth = 0;

    private Context context;

    /**
     * Creates count + 1 zero entries; for example count 4 gives entries 0 to 3 for the options and
     * entry 4 for abstentions.
     */
    public CountAdapter(Context context, int count) {
        this.context = context;
        for (int i = 0; i <= count; i++) {
            counts.add(0);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * index must lie within the count list, as counts.get is called with it before the redraw.
     */
    public void selectIndex(int index) {
        selectedIndex = index;
        if (listener != null)
            listener.onIndexed(index, counts.get(index));
        notifyDataSetChanged();
    }

    /**
     * Clears the selection and restarts with count + 1 zeros, like the constructor; total is left
     * as it was.
     */
    public void reset(int count) {
        selectedIndex = -1;
        counts.clear();
        for (int i = 0; i <= count; i++) {
            counts.add(0);
        }
        notifyDataSetChanged();
    }

    public void setTotal(int total) {
        this.total = total;
        notifyDataSetChanged();
    }

    // With index -1 the abstention count is replaced by value; otherwise one vote moves from the abstentions to index.
    public void updateCount(int index, int value) {
        if (index == -1) {
            counts.remove(counts.size() - 1);
            counts.add(value);
        } else {
            // Removing and re-adding at the same index replaces the count in place. With counts
            // [2, 1, 5], updateCount(0, v) gives [3, 1, 4]; value is not read in this branch.
            int valueA = counts.get(index);
            counts.remove(index);
            counts.add(index, ++valueA);
            int abstain = counts.get(counts.size() - 1);
            counts.remove(counts.size() - 1);
            counts.add(--abstain);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        if (selectedIndex == -1)
            return 0;
        return counts.get(selectedIndex);
    }

    public void setListener(IndexedCallback<Integer> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CountHolder holder, int position) {
        holder.bindCount(counts.get(position), position);
    }

    @Override
    public CountHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new CountHolder(LayoutInflater.from(context).inflate
                (R.layout.item_count, parent, false));
    }

    @Override
    public int getItemCount() {
        return counts.size();
    }

    public class CountHolder extends RecyclerView.ViewHolder {
        final CountAdapter adapter = CountAdapter.this;
        View rowView;
        View selectedMarker;
        TextView labelText;
        TextView percentText;
        View barFill;
        View leftArrow;
        View rightArrow;
        View leftEdge;
        View rightEdge;

        public CountHolder(View itemView) {
            super(itemView);

            rowView = itemView.findViewById(R.id.row);
            selectedMarker = itemView.findViewById(R.id.selected);
            labelText = (TextView) itemView.findViewById(R.id.text);
            percentText = (TextView) itemView.findViewById(R.id.count);
            barFill = itemView.findViewById(R.id.fill);
            leftArrow = itemView.findViewById(R.id.label_arrow_left);
            rightArrow = itemView.findViewById(R.id.label_arrow_right);
            leftEdge = itemView.findViewById(R.id.label_edge_left);
            rightEdge = itemView.findViewById(R.id.label_edge_right);
        }

        @SuppressLint("SetTextI18n")
        public void bindCount(int count, int position) {

            rowView.setOnClickListener(new PositionClickListener(this, position));
            // The last row is always the abstention row, whatever the count.
            if (position == getItemCount() - 1)
                labelText.setText(CountAdapter.this.context.getResources().getString(R.string.abstention));
            else {
                switch (position) {
                    case 0:
                        labelText.setText("A");
                        break;

                    case 1:
                        labelText.setText("B");
                        break;

                    case 2:
                        labelText.setText("C");
                        break;

                    case 3:
                        labelText.setText("D");
                        break;

                    case 4:
                        labelText.setText("E");
                        break;

                    case 5:
                        labelText.setText("F");
                        break;

                    case 6:
                        labelText.setText("G");
                        break;

                    case 7:
                        labelText.setText("H");
                        break;
                }
            }

            // Before layout the row width can be 0, leaving a negative width that is recomputed on
            // a later bind.
            if (barMaxWidth <= 0) {
                barMaxWidth = rowView.getWidth()
                        - context.getResources().getDimension(R.dimen.count_bar_extra_width);
            }

            // For example a count of 3 with total 12 gives 25, so the bar takes a quarter of
            // barMaxWidth and the text reads 25%.
            float percent = total <= 0 ? 0 : (float) count * 100 / total;
            ViewGroup.LayoutParams params = barFill.getLayoutParams();
            // A zero share still gets a 2-pixel bar so the row is not empty.
            params.width = percent == 0 ? 2 : (int) (barMaxWidth / 100 * percent);
            barFill.setLayoutParams(params);
            percentText.setText(Math.round(percent) + "%");

            selectedMarker.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);

            barFill.setBackgroundResource
                    (position == selectedIndex ? R.drawable.background_analysis_row_alt : R.drawable.background_analysis_row);

            // Arrows flank the selected row: it shows none, the row before it shows only the left
            // arrow and the row after it shows only the right arrow. With no selection (-1), the
            // position != 0 test keeps row 0 out of the "after" case, so every row shows both.
            if (position == selectedIndex) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
            } else if (position == selectedIndex - 1) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            } else if (position == selectedIndex + 1 && position != 0) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }

            // Edges are cleared first because holders are reused; only an unselected first or last
            // row shows its outer edge.
            leftEdge.setVisibility(View.GONE);
            rightEdge.setVisibility(View.GONE);

            if (position != selectedIndex) {
                leftEdge.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                rightEdge.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
