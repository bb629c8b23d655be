/*
 * Manages a numbered grid of board images, plus an optional trailing add tile, with a select mode
 * for picking images to remove. setPaths rebuilds the items and appends the add tile, an ImageItem
 * with a null path, while there are fewer than ten paths. setSelectMode drops that tile on
 * entering select mode and restores it on leaving. Outside select mode, taps report 1-based
 * numbers through the click listener. Inside it, taps toggle selection, and the select listener
 * hears of each toggle, of selectAll and of removeSelected.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.PairCallback;
import com.fenvolio.pclass.listener.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public class WbImageAdapter extends RecyclerView.Adapter<WbImageAdapter.ImageHolder> {

    public class ImageHolder extends RecyclerView.ViewHolder {
        View card;
        ImageView imageView;
        TextView numberText;
        View choice;
        View addView;

        public ImageHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.ligw_card);
            imageView = (ImageView) itemView.findViewById(R.id.ligw_img);
            numberText = (TextView) itemView.findViewById(R.id.ligw_txt);
            choice = itemView.findViewById(R.id.ligw_choice);
            addView = itemView.findViewById(R.id.ligw_add);
        }

        /**
         * The add tile is recognised by a null path at the last position, so a null path anywhere
         * else would render as an image card.
         */
        public void bind(final ImageItem item, final int position) {
            if (item.path == null && position == getItemCount() - 1) {
                addView.setVisibility(View.VISIBLE);
                card.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.whiteboard_manageadd_default);
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add tile reports the number after the last image: for example, 4
                        // when three images sit at positions 0 to 2.
                        clickListener.onValue(position + 1);
                    }
                });
            } else {
                addView.setVisibility(View.GONE);
                card.setVisibility(View.VISIBLE);
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Select-mode taps are not debounced. Each tap flips the flag, redraws the
                        // row and passes the toggled item to the select listener.
                        if (selectMode) {
                            item.selected = item.selected ? false : true;
                            notifyItemChanged(position);
                            if (selectListener != null) {
                                selectListener.accept(item, null);
                            }
                        } else {
                            // Outside select mode, one flag shared by every card blocks all image
                            // taps for 1000 ms after an accepted one.
                            if (clickEnabled) {
                                clickEnabled = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        clickEnabled = true;
                                    }
                                }, 1000);
                                if (clickListener != null) {
                                    clickListener.onValue(position + 1);
                                }
                            }
                        }
                    }
                });
                // Numbers are 1-based, matching the values sent to the click listener.
                numberText.setText(String.valueOf(position+1));
                ImageLoaderHelper.getInstance().display(item.path, imageView, -1, R.drawable.whiteboard_icon_image_fail);
                choice.setVisibility(selectMode && item.selected ? View.VISIBLE : View.GONE);
            }
        }
    }

    private boolean selectMode = false;

    private List<ImageItem> items = new ArrayList<>();
    private Context context;

    public WbImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Discards any previous selection and leaves select mode. With 10 or more paths no add tile is
     * appended; 9 paths give ten items including the tile.
     */
    public void setPaths(List<String> paths) {
        items.clear();
        selectMode = false;
        for (String path: paths) {
            items.add(new ImageItem(path));
        }
        if (paths.size() < 10) {
            items.add(new ImageItem(null));
        }
        notifyDataSetChanged();
    }

    /**
     * Every item is deselected and redrawn before the add tile is removed or restored, so no
     * selection carries across a mode change.
     */
    public void setSelectMode(boolean mode) {
        selectMode = mode;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
            notifyItemChanged(i);
        }
        if (selectMode) {
            if (items.get(items.size() - 1).path == null) {
                items.remove(items.size() - 1);
                notifyItemRemoved(items.size());
            }
        } else {
            // The tile is restored only when fewer than ten items remain and the last one is not
            // already a tile, so repeated calls do not stack tiles.
            if (items.size() < 10 && (items.isEmpty() || items.get(items.size() - 1).path != null)) {
                items.add(new ImageItem(null));
                notifyItemInserted(items.size() - 1);
            }
        }
    }

    /**
     * Marks every item, then notifies the select listener with a fresh null-path item rather than
     * any real one.
     */
    public void selectAll() {
        if (getItemCount() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = true;
            notifyItemChanged(i);
        }
        if (selectListener != null) {
            selectListener.accept(new ImageItem(null), null);
        }
    }

    public int getSelectedCount() {
        int selectedCount = 0;
        for (int i = 0; i < items.size(); i++) {
            ImageItem item = items.get(i);
            if (item.selected) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * Returns the 1-based numbers of the removed items in ascending order.
     */
    public List<Integer> removeSelected() {
        int startRemoveIndex = -1;
        List<Integer> removedIndexList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ImageItem item = items.get(i);
            if (item.selected) {
                removedIndexList.add(i + 1);
                if (startRemoveIndex == -1) {
                    startRemoveIndex = i;
                }
            }
        }

        // Removal runs from the highest index down so the lower indices stay valid. For example,
        // with 0-based items 1 and 3 selected, index 3 is removed first, then index 1.
        for (int i = removedIndexList.size()-1; i >= 0; i--) {
            items.remove(removedIndexList.get(i) - 1);
            notifyItemRemoved(removedIndexList.get(i) - 1);
        }

        // Rows from the first removed index onward are rebound so their shown numbers shift down.
        for (int i = startRemoveIndex; i < items.size(); i++) {
            notifyItemChanged(i);
        }
        if (selectListener != null) {
            // Unlike toggles and selectAll, this call passes a null item.
            selectListener.accept(null, null);
        }
        return removedIndexList;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_grid_wb, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private ValueCallback<Integer> clickListener;
    private PairCallback<ImageItem, View> selectListener;

    /**
     * Selection state lives on each item, not in the adapter, so it survives rebinding. A null
     * path marks the add tile.
     */
    public class ImageItem {
        public boolean selected;
        public String path;
        public ImageItem(String path) {
            this.path = path;
        }
    }

    public void setClickListener(ValueCallback<Integer> clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectListener(PairCallback<ImageItem, View> listener) {
        this.selectListener = listener;
    }

    /**
     * Starts true so the first image tap is accepted. The Handler created in the click resets it
     * on that same thread.
     */
    boolean clickEnabled = true;
}
