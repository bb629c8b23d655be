/*
 * Shows PDF page thumbnails in a RecyclerView grid, with the selected page highlighted. bind draws
 * a page from a soft-reference cache keyed by page index; on a miss it shows a placeholder and
 * queues a BitmapLoadTask on a single-thread executor. The task renders the page, caches it and
 * posts it back through handler. Each ImageView's tag holds the page it should show, so a task
 * whose view was rebound to another page drops its result. The adapter's monitor guards the cache,
 * and release() must be the last call, since it leaves the cache and executor null.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.util.PdfPageRenderer;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder>{
    private PdfPageRenderer imageSource;
    /**
     * Starts at 0, so the first page is highlighted before any click.
     */
    private int selectedPosition = 0;
    private Context context;
    /**
     * Soft references let the VM reclaim thumbnails under memory pressure, and a cleared entry is
     * treated as a miss and rendered again. The map is null after release().
     */
    private HashMap<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<>();

    ValueCallback<Integer> listener;
    /**
     * A value of 0 means the count has not been fetched, so a document reporting 0 pages, or one
     * whose count call fails, is asked again on every call.
     */
    int itemCount = 0;
    Handler handler = new PageHandler(this);

    /**
     * With a single thread, thumbnails render one at a time in the order they were queued.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    public ImageGridAdapter(Context context, PdfPageRenderer source) {
        this.imageSource = source;
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row, so the old highlight is cleared as well as the new one being drawn.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        holder.bind(position);
    }

    public void release() {
        // shutdownNow drops queued tasks and interrupts the running one. A task already past its
        // first check still meets the null cache under the lock and returns.
        executor.shutdownNow();
        executor = null;

        // Uses the same monitor as the load tasks, so no task writes to the map while it is being
        // recycled and cleared.
        synchronized (this) {
        for (Map.Entry<Integer, SoftReference<Bitmap>> item : bitmapCache.entrySet()) {
            try {
                SoftReference<Bitmap> reference = item.getValue();

                Bitmap bitmap = reference.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                reference.clear();
            } catch (Exception e) {
                Logger.logError(ImageGridAdapter.class + "- " + e.toString());
            }
        }
        bitmapCache.clear();
        bitmapCache = null;
        }
    }

    @Override
    public int getItemCount() {
        if (itemCount != 0) {
            return itemCount;
        }

        try {
            itemCount = imageSource.getPageCount();
        } catch (Exception e) {
            Logger.logError(ImageGridAdapter.class + "- " + e.toString());
            return itemCount;
        }
        return itemCount;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_pdf_2, parent, false));
    }

    public void setListener(ValueCallback<Integer> listener) {
        this.listener = listener;
    }

    /**
     * Renders one page off the UI thread. The constructor stamps the view's tag with the page on
     * the binding thread, and run compares the tag before rendering and again before delivery. For
     * example, a view queued for page 3 and then rebound to page 9 makes the page-3 task see tag 9
     * and return without rendering.
     */
    class BitmapLoadTask implements Runnable {
        ImageView imageView;
        int position;

        public BitmapLoadTask(ImageView imageView, int position) {
            this.imageView = imageView;
            this.position = position;

            imageView.setTag(position);
        }

        @Override
        public void run() {
            // -1 matches no page, so a missing or non-numeric tag makes the task stop.
            int tag1 = -1;
            try {
                tag1 = Integer.parseInt(imageView.getTag().toString());
            } catch (Exception e) {
                Logger.logError(BitmapLoadTask.class + "- " + e.toString());
            }

            if (tag1 != position) {
                return;
            }

            Bitmap hit = null;
            synchronized (ImageGridAdapter.this) {
                if (bitmapCache == null) {
                    return;
                }
                // An earlier queued task already rendered this page; its bitmap is reused.
                if (bitmapCache.get(position) != null) {
                    hit = bitmapCache.get(position).get();
                }
            }

            // Rendering happens outside the lock, so bind on the UI thread is not held up while a
            // page renders.
            Bitmap bitmap = hit != null ? hit : imageSource.renderThumbnail(position);
            synchronized (ImageGridAdapter.this) {
                if (bitmapCache == null) {
                    return;
                }
                // The result is cached even if the view has moved on, so a later bind of this page
                // hits the cache.
                bitmapCache.put(position, new SoftReference<>(bitmap));
            }

            int tag2 = -1;
            try {
                tag2 = Integer.parseInt(imageView.getTag().toString());
            } catch (Exception e) {
                Logger.logError(BitmapLoadTask.class + "- " + e.toString());
            }
            // Checked again because the view may have been rebound while the page was rendering.
            if (tag2 == position) {
                handler.post(new SetBitmapRunnable(this, bitmap));
            }
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageGridAdapter adapter;
        View container;
        View background;
        ImageView thumbnail;
        TextView label;

        public ImageViewHolder(View itemView) {
            super(itemView);

            // Kept so that ItemClickListener can reach the adapter's listener and selection.
            adapter = ImageGridAdapter.this;
            container = itemView.findViewById(R.id.image_grid_adapter_container);
            background = itemView.findViewById(R.id.image_grid_adapter_background);
            thumbnail = (ImageView) itemView.findViewById(R.id.image_grid_adapter_thumbnail);
            label = (TextView) itemView.findViewById(R.id.image_grid_adapter_label);
        }

        public void bind(int position) {
            if (position == selectedPosition) {
                background.setBackgroundResource(R.color.grid_item_selected_bg);
                label.setTextColor(context.getResources().getColor(R.color.grid_label_selected));
            } else {
                background.setBackgroundResource(R.color.grid_item_normal_bg);
                label.setTextColor(context.getResources().getColor(R.color.grid_label_normal));
            }
            // The cache is read under the same lock the worker writes it with.
            synchronized (ImageGridAdapter.this) {
                SoftReference<Bitmap> cached = bitmapCache.get(position);
                Bitmap bitmap = cached != null ? cached.get() : null;
                if (bitmap != null) {
                    // The tag is also set on a hit, so a task still queued for this view's
                    // previous page sees a different tag and discards its result.
                    thumbnail.setTag(position);
                    thumbnail.setImageBitmap(bitmap);
                } else {
                    thumbnail.setImageResource(R.color.text_on_blue);
                    executor.execute(new BitmapLoadTask(thumbnail, position));
                }
            }

            // Labels are 1-based, so position 0 shows "1".
            label.setText(String.valueOf(position + 1));

            // Rows bound before setListener is called get no click handler from this bind.
            if (listener != null) {
                container.setOnClickListener(new ItemClickListener(this, position));
            }
        }
    }
}
