/*
 * Shows one thumbnail per PDF page in a RecyclerView, highlights the current page and reports taps
 * through the click callback. Binding first looks in a soft-reference cache; on a miss it shows
 * white and queues a ThumbLoadTask on one background thread, which renders the page, caches it and
 * posts it to the main thread. The ImageView's tag holds the page it was last bound to, and every
 * task compares it with its own page so work for recycled rows stops. release() shuts the loader
 * down and recycles cached bitmaps, and running tasks see the nulled cache and return.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.device.PdfPageRenderer;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PdfThumbAdapter extends RecyclerView.Adapter<PdfThumbAdapter.ThumbViewHolder> {

    private Context context;
    private PdfPageRenderer pdfSource;
    private int currentPage = 0;

    /**
     * Soft references let the system reclaim thumbnails under memory pressure; the loader thread
     * writes this map, so every access locks on the adapter.
     */
    private HashMap<Integer, SoftReference<Bitmap>> thumbCache = new HashMap<>();
    private Callback<Integer> clickListener;
    /**
     * A single thread runs queued renders one at a time in the order they were queued.
     */
    ExecutorService loaderExecutor = Executors.newSingleThreadExecutor();

    public PdfThumbAdapter(Context context, PdfPageRenderer renderer) {
        super();
        pdfSource = renderer;
        this.context = context;
    }

    /**
     * Zero means the count is not known yet, so a failed or zero-page lookup is tried again on
     * each call.
     */
    int pageCount = 0;

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_pdf_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (pageCount != 0) {
            return pageCount;
        } else {
            try {
                pageCount = pdfSource.getPageCount();
            } catch (Exception e) {
                Logger.logError(getClass() + "- " + e.toString());
            }
            return pageCount;
        }
    }


    /**
     * Rebinds every row so both the old and the new current page change colour.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        notifyDataSetChanged();
    }

    public void setClickListener(Callback<Integer> listener) {
        clickListener = listener;
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;

        View selectionBorder;
        ImageView thumbImage;
        TextView pageLabel;

        public ThumbViewHolder(final View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.lilp2_view);
            selectionBorder = itemView.findViewById(R.id.lilp2_img_br);
            thumbImage = (ImageView) itemView.findViewById(R.id.lilp2_img);
            pageLabel = (TextView) itemView.findViewById(R.id.lilp2_txt);
        }

        public void bind(final int position) {
            if (position == currentPage) {
                selectionBorder.setBackgroundResource(R.color.l2);
                pageLabel.setTextColor(context.getResources().getColor(R.color.f1));
            } else {
                selectionBorder.setBackgroundResource(R.color.none);
                pageLabel.setTextColor(context.getResources().getColor(R.color.f3));
            }

            Bitmap bmp = null;
            // Read under the lock because the loader thread may be putting into the map at the
            // same time.
            synchronized (PdfThumbAdapter.this) {
                SoftReference<Bitmap> ref = thumbCache.get(position);
                if (ref != null) bmp = ref.get();
            }
            // The task's constructor sets the tag to this position, so an older task still queued
            // for this view sees a different tag and stops.
            if (bmp == null) {// 先加载空白图片
                thumbImage.setImageResource(R.color.white);

                loaderExecutor.execute(new ThumbLoadTask(thumbImage, position));
            } else {
                // Setting the tag on a cache hit also cancels any pending task for the page this
                // recycled view showed before.
                thumbImage.setTag(position);
                thumbImage.setImageBitmap(bmp);
            }
            pageLabel.setText(String.valueOf(position + 1));

            // A listener set after binding only takes effect on rows bound later.
            if (clickListener != null) {
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onResult(position);
                        setCurrentPage(position);
                    }
                });
            }
        }

    }


    /**
     * Built without a Looper, this Handler posts to the thread that created the adapter, so the
     * adapter must be created on the main thread for thumbnails to reach the UI.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * 缩略图加载
     */
    class ThumbLoadTask implements Runnable {

        ImageView imageView;
        int pageIndex;

        public ThumbLoadTask(ImageView imgView, int index) {
            imageView = imgView;
            pageIndex = index;
            imgView.setTag(index);
        }

        @Override
        public void run() {
            int curPos = -1;
            try {
                // An unreadable tag leaves -1, which never matches a page, so the task quits.
                curPos = Integer.parseInt(imageView.getTag().toString());
            } catch (Exception e) {
                Logger.logError(getClass() + "- " + e.toString());
            }
            // Example: a view queued for page 3 is scrolled and rebound to page 12; this task
            // reads 12 and skips the render.
            if (curPos !=pageIndex) return;// 防止滑动故不加载
            // Skips the render if the adapter is released; reuses the bitmap if another queued task
            // already cached this page.
            Bitmap hit = null;
            synchronized (PdfThumbAdapter.this) {
                if(thumbCache == null) return;
                SoftReference<Bitmap> cached = thumbCache.get(pageIndex);
                if (cached != null) hit = cached.get();
            }
            // Rendering runs outside the lock so binding on the main thread is not blocked; a null
            // render is cached but reads back as a miss.
            final Bitmap loaded = hit != null ? hit : pdfSource.renderThumbnail(pageIndex);
            synchronized (PdfThumbAdapter.this) {
                if(thumbCache == null) return;
                thumbCache.put(pageIndex, new SoftReference<Bitmap>(loaded));
            }

            curPos = -1;
            try {
                curPos = Integer.parseInt(imageView.getTag().toString());
            } catch (Exception e) {
                Logger.logError(getClass() + "- " + e.toString());
            }
            // Checked again because the view may have been rebound while the page was rendering.
            if (curPos !=pageIndex) return;// 防止滑动故不加载
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked once more on the main thread, since the tag can change before this
                    // runs, and a bitmap recycled by release() is never shown.
                    if (Integer.valueOf(pageIndex).equals(imageView.getTag())
                            && (loaded == null || !loaded.isRecycled())) {
                        imageView.setImageBitmap(loaded);
                    }
                }
            });
        }

    }

    /**
     * 释放资源
     */
    public void release() {
        // Interrupts the running task; its later cache writes wait for this lock and then find the
        // cache null.
        loaderExecutor.shutdownNow();
        loaderExecutor = null;
        synchronized (this) {
        Set<Map.Entry<Integer, SoftReference<Bitmap>>> entries = thumbCache.entrySet();
        for (Map.Entry<Integer, SoftReference<Bitmap>> entry : entries) {
            try {
                SoftReference<Bitmap> temp = entry.getValue();
                Bitmap bitmap = temp.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                temp.clear();
            } catch (Exception e) {
                Logger.logError(getClass() + "- " + e.toString());
            }
        }

        thumbCache.clear();
        // A null cache is the signal that makes loader tasks return early.
        thumbCache = null;
        }
    }


}
