/*
 * Drives a RecyclerView grid of page thumbnails with a selection mode and a trailing add-page
 * cell. setPages builds the item list from image paths, and ThumbnailViewHolder.bind shows a
 * path-less last item as the add button and every other item as a numbered thumbnail. Clicks go
 * through ThumbnailClickListener and AddButtonClickListener, which read the package-visible
 * selectMode, canClick and listener fields. setSelectMode clears all selection flags and removes
 * or restores the add item, and deleteSelectedPages removes the selected items and reports their
 * page numbers.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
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

public class PageSelectAdapter extends RecyclerView.Adapter<PageSelectAdapter.ThumbnailViewHolder> {
    private Context context;
    /**
     * Receives one-based page numbers: a thumbnail tap or the add button sends position + 1.
     */
    ValueCallback<Integer> pageListener;
    /**
     * Called after selection changes: deleteSelectedPages passes (null, null), selectAll a fresh
     * path-less item, and a thumbnail toggle the toggled item; the View argument is null in every
     * call shown.
     */
    PairCallback<PageSelectAdapter.ThumbnailItem, View> selectListener;
    private List<ThumbnailItem> items = new ArrayList<>();

    /**
     * While true, taps toggle selection instead of opening pages, and bind shows the selected mark
     * only in this mode.
     */
    boolean selectMode = false;

    public PageSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the one-based numbers of the removed pages in ascending order. Example: items A, B,
     * C, D with B and D selected give [2, 4]; removal runs from the end, so index 3 goes before
     * index 1 and index 1 still points at B. Items from the first removed index onward are then
     * rebound because their page numbers shifted.
     */
    public List<Integer> deleteSelectedPages() {
        List<Integer> selectedPages = new ArrayList<>();
        // Zero-based index of the first selected item, the start of the rebind loop below.
        int firstSelectedPage = -1;
        int index;
        for (index = 0; index < items.size(); index++) {
            if (items.get(index).selected) {
                selectedPages.add(index + 1);
                if (firstSelectedPage == -1) {
                    firstSelectedPage = index;
                }
            }
        }
        for (index = selectedPages.size() - 1; index >= 0; index--) {
            items.remove((int) selectedPages.get(index) - 1);
            notifyItemRemoved((int) selectedPages.get(index) - 1);
        }
        for (index = firstSelectedPage; index < items.size(); index++) {
            notifyItemChanged(index);
        }
        if (selectListener != null) {
            selectListener.accept(null, null);
        }
        return selectedPages;
    }

    /**
     * Counts items whose selected flag is set; every flag is reset by setSelectMode.
     */
    public int countSelected() {
        int count = 0;
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).selected) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * Flags every item, including a trailing add item if one is present, and rebinds each; an
     * empty list returns before the listener is called.
     */
    public void selectAll() {
        if (getItemCount() == 0) {
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            items.get(index).selected = true;
            notifyItemChanged(index);
        }
        if (selectListener != null) {
            selectListener.accept(new ThumbnailItem(null), null);
        }
    }

    /**
     * Replaces every item and leaves select mode. The grid holds at most 10 pages: with 9 paths an
     * add item makes 10 items, with 10 or more paths no add item is appended.
     */
    public void setPages(List<String> pages) {
        items.clear();
        selectMode = false;
        for (String path : pages) {
            items.add(new ThumbnailItem(path));
        }
        // A trailing item without a path is the "add page" button.
        if (pages.size() < 10) {
            items.add(new ThumbnailItem(null));
        }
        notifyDataSetChanged();
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_item_page_select, parent, false));
    }

    /**
     * Clears every selected flag in both directions. Entering select mode drops a trailing add
     * item, and notifyItemRemoved gets the new size, which equals the removed item's old index;
     * leaving it appends an add item when fewer than 10 items remain.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        for (int index = 0; index < items.size(); index++) {
            items.get(index).selected = false;
            notifyItemChanged(index);
        }
        if (selectMode) {
            if (items.get(items.size() - 1).path == null) {
                items.remove(items.size() - 1);
                notifyItemRemoved(items.size());
            }
        } else {
            if (items.size() < 10) {
                items.add(new ThumbnailItem(null));
                notifyItemInserted(items.size() - 1);
            }
        }
    }

    /**
     * Cleared by ThumbnailClickListener on a normal tap and set back by ResetClickLockRunnable one
     * second later, so further taps in that second are ignored.
     */
    boolean canClick = true;

    @Override
    public void onBindViewHolder(final ThumbnailViewHolder holder, final int position) {
        holder.bind(items.get(position), position);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public void setPageListener(ValueCallback<Integer> listener) {
        this.pageListener = listener;
    }

    public void setSelectionListener(PairCallback<ThumbnailItem, View> listener) {
        this.selectListener = listener;
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Outer adapter reference, used by the click listeners to reach its fields.
         */
        final PageSelectAdapter owner = PageSelectAdapter.this;
        View rootView;
        ImageView thumbnail;
        TextView pageNumber;
        View selectedMark;
        View addButton;

        public ThumbnailViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.ll_page_container);
            thumbnail = (ImageView) v.findViewById(R.id.imgv_thumbnail);
            pageNumber = (TextView) v.findViewById(R.id.tv_page_number);
            selectedMark = v.findViewById(R.id.v_select_mark);
            addButton = v.findViewById(R.id.btn_add);
        }

        /**
         * Only a path-less item in the last position becomes the add button; its click listener is
         * rebuilt on each bind so the captured position matches the current one.
         */
        public void bind(ThumbnailItem itemHolder, int position) {
            if (itemHolder.path == null && position == getItemCount() - 1) {
                addButton.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.GONE);

                thumbnail.setImageResource(R.drawable.add_page);

                addButton.setOnClickListener(new AddButtonClickListener(this, position));
                return;
            }

            addButton.setVisibility(View.GONE);
            rootView.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(new ThumbnailClickListener(this, itemHolder, position));
            // Page numbers are one-based: position 0 shows "1".
            pageNumber.setText(String.valueOf(position + 1));
            ImageLoaderHelper.getInstance().display(itemHolder.path, thumbnail, -1, R.drawable.loading_bg);
            // Outside select mode the mark stays hidden even if the flag is set, for example after
            // selectAll without select mode.
            selectedMark.setVisibility(selectMode && itemHolder.selected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null path marks the add-page item; selected is the per-item flag toggled by
     * ThumbnailClickListener.
     */
    public class ThumbnailItem {
        public ThumbnailItem(String path) {
            this.path = path;
        }

        public String path;
        public boolean selected;
    }
}
