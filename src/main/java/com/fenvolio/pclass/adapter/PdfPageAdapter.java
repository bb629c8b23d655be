/*
 * Shows each page produced by a PdfPageRenderer as a RecyclerView item with a PenBoardView overlay
 * for annotations. Rendered bitmaps live in a soft-reference map keyed by page index, shared by
 * the UI thread and one loader thread. bindPage sizes the item and may call setupPage, which uses
 * a live cached bitmap or queues a PageLoader that renders off the main thread and posts a
 * BitmapSetter through uiHandler. trimCache recycles bitmaps far from a given range, and release
 * stops the loader, recycles everything and nulls the map, after which binding and loading return
 * early. Pen type and mode are adapter-wide, and strokes leave through PenActionForwarder to
 * pageActionListener.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.codec.GzipCodec;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.util.PdfPageRenderer;
import com.fenvolio.pclass.old.redis.newbeans.PenActionEvent;
import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.view.PenBoardView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.PageViewHolder> {
    /**
     * Any nonzero value makes PageLoader.shouldCancel return true, so background loads are
     * abandoned while it is set.
     */
    int preloadIndex;
    /**
     * imageWidth and imageHeight are computed once in bindPage from the first bound page;
     * imageHeight == 0 means not yet measured.
     */
    private int imageWidth;
    /**
     * When nonzero, pages are scaled to this height instead of to pageWidth, unless that would
     * make them wider than pageWidth.
     */
    private int fixedHeight;
    private int imageHeight;
    /**
     * Receives 0 through FirstPageClickListener; the tap listener is attached only if this is set
     * before setupPage runs.
     */
    ValueCallback<Integer> pageListener;
    private PdfPageRenderer pageSource;
    private Context context;
    /**
     * Values are soft references, so the garbage collector may clear a bitmap at any time; readers
     * therefore check for a missing entry, a cleared referent and a recycled bitmap.
     */
    private HashMap<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>() {
        // The loader thread shares this map with the UI thread, so access locks on the map.
        @Override
        public synchronized SoftReference<Bitmap> get(Object key) {
            return super.get(key);
        }

        @Override
        public synchronized SoftReference<Bitmap> put(Integer key, SoftReference<Bitmap> value) {
            return super.put(key, value);
        }

        @Override
        public synchronized SoftReference<Bitmap> remove(Object key) {
            return super.remove(key);
        }

        @Override
        public synchronized void clear() {
            super.clear();
        }
    };
    /**
     * Cached page count; 0 means not yet fetched, so getItemCount asks the renderer again until it
     * returns a nonzero value.
     */
    private int pageCount = 0;
    /**
     * Margin in pages kept on each side of the range passed to trimCache.
     */
    final private int preloadRange = 2;
    /**
     * Reentrancy flag: trimCache clears it while it runs and sets it back at the end, so a call
     * made in between returns at once.
     */
    private boolean isTrimming = true;

    private int penType = 0;
    /**
     * Set by applyPenType and cleared by resetPenState; PenTouchFilter consumes touches on the pen
     * board only while it is false.
     */
    boolean penActive = false;
    PageActionListener pageActionListener;
    private int pageWidth;

    private int itemHeight;
    private Handler uiHandler = new PdfPageHandler(this);
    /**
     * A single thread, so page loads run one at a time in submission order.
     */
    private ExecutorService loaderExecutor = Executors.newSingleThreadExecutor();
    /**
     * Checked by PageLoader so that work queued before release does nothing.
     */
    boolean isReleased = false;

    public void resetPenState() {
        penActive = false;
        penType = 0;
    }

    public void setPreloadIndex(int preloadIndex) {
        this.preloadIndex = preloadIndex;
    }

    // Recycles cached pages that lie outside the given range plus a margin.
    public void trimCache(int from, int to) throws Exception {
        if (!isTrimming) {
            return;
        }
        if(bitmapCache == null){
            return;
        }
        isTrimming = false;
        // Keys are collected here and removed after the loop, because removing through the map
        // while iterating its entry set would break the iterator.
        List<Integer> removeKey = new ArrayList<>();
        // Locking the map object uses the same monitor as its synchronized get, put and remove, so
        // the loader thread cannot change it mid-iteration.
        synchronized (bitmapCache) {
            Iterator<Map.Entry<Integer, SoftReference<Bitmap>>> ite = bitmapCache.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<Integer, SoftReference<Bitmap>> e = ite.next();
                int key = e.getKey();
                // With from = 10, to = 14 and preloadRange 2, keys below 8 or above 16 are
                // recycled and dropped.
                if (key < from - preloadRange || key > to + preloadRange) {
                    try {
                        SoftReference<Bitmap> soft = e.getValue();
                        Bitmap bitmap = soft.get();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        soft.clear();
                    } catch (Exception ex) {
                        Logger.logError("pdf a2" + ex);
                    }
                    removeKey.add(key);
                }
            }
        }
        if (bitmapCache == null) {
            return;
        }
        for (Integer k : removeKey) {
            bitmapCache.remove(k);
        }
        isTrimming = true;
    }

    /**
     * Order matters: the flag and shutdownNow stop queued and running loaders first, then every
     * cached bitmap is recycled under the map lock and the map is nulled. A null loaderExecutor
     * also makes setupPage skip loading.
     */
    public void release() {
        isReleased = true;
        loaderExecutor.shutdownNow();
        loaderExecutor = null;
        if (bitmapCache != null) {
            synchronized (bitmapCache) {
                for (Map.Entry<Integer, SoftReference<Bitmap>> e : bitmapCache.entrySet()) {
                    try {
                        SoftReference<Bitmap> soft = e.getValue();
                        Bitmap bitmap = soft.get();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        soft.clear();
                    } catch (Exception ex) {
                        Logger.logError("pdf a5" + ex);
                    }
                }
                bitmapCache.clear();
            }
        }
        bitmapCache = null;
        System.gc();
    }

    /**
     * width becomes pageWidth, the available item width; fixedHeight 0 selects fit-to-width
     * sizing.
     */
    public PdfPageAdapter(Context context, int width, int fixedHeight, PdfPageRenderer provider) {
        this.pageSource = provider;
        this.context = context;
        this.pageWidth = width;
        this.fixedHeight = fixedHeight;
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        holder.bindPage(position);
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_item_image_page, parent, false));
    }


    @Override
    public int getItemCount() {
        if (pageCount != 0) {
            return pageCount;
        }
        // A renderer exception is logged and the count stays 0, so the list shows no pages until a
        // later call succeeds.
        try {
            pageCount = pageSource.getPageCount();
        } catch (Exception ex) {
            Logger.logError("pdf a1" + ex);
        }
        return pageCount;
    }

    public void setPageListener(ValueCallback<Integer> listener) {
        this.pageListener = listener;
    }

    public void setPageActionListener(PageActionListener pageActionListener) {
        this.pageActionListener = pageActionListener;
    }


    /**
     * Writes the bitmap as JPEG at quality 90, creating parent folders when needed. With
     * isCreateNewMap set, the bitmap is recycled whether or not the write worked, and only then is
     * a failed write thrown as IllegalStateException.
     */
    private void saveBitmap(Bitmap bitmap, String filePath, boolean isCreateNewMap) {
        boolean saved = false;
        try {
            File imageFile = new File(filePath);
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            saved = true;
        } catch (final FileNotFoundException e) {
            Log.e("FileUtil", "Failed: " + e.getMessage());
        } catch (final IOException e) {
            Log.e("FileUtil", "Failed: " + e.getMessage());
        }
        if (isCreateNewMap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (!saved) {
            throw new IllegalStateException("Failed to write " + filePath);
        }
    }


    /**
     * Runs on loaderExecutor. The constructor tags the ImageView with the page index on the
     * calling thread, and shouldCancel later compares that tag to detect that the view has been
     * rebound to another page.
     */
    class PageLoader implements Runnable {
        int pageIndex;
        SoftReference<ImageView> imageRef;
        SoftReference<PenBoardView> penBoardRef;

        public PageLoader(ImageView image, PenBoardView penBoard, int pageIndex) {
            this.pageIndex = pageIndex;
            image.setTag(pageIndex);
            imageRef = new SoftReference<>(image);
            penBoardRef = new SoftReference<>(penBoard);
        }

        // True when the load is no longer wanted: preloading, released, or the view now shows another page.
        private boolean shouldCancel() {
            if (preloadIndex != 0) {
                return true;
            }
            if (isReleased) {
                return true;
            }
            if (imageRef.get() == null) {
                return true;
            }
            int tagID = -1;
            try {
                // A missing or unparsable tag leaves -1, which cancels the load for any
                // nonnegative page index.
                tagID = Integer.parseInt(imageRef.get().getTag().toString());
            } catch (Exception ex) {
                Logger.logError("pdf a4" + ex);
            }
            return tagID != pageIndex;
        }

        @Override
        public void run() {
            // Cancellation is checked before and after rendering, because rendering can take long
            // and the view may be rebound or the adapter released meanwhile.
            if (shouldCancel()) {
                return;
            }
            if(bitmapCache == null){
                return;
            }
            Bitmap bitmap = null;
            try {
                // A cached bitmap is reused if it is still alive and unrecycled, otherwise the
                // page is rendered; either way the map gets a new soft reference.
                if (bitmapCache.get(pageIndex) == null || bitmapCache.get(pageIndex).get() == null || bitmapCache.get(pageIndex).get().isRecycled()) {
                    bitmap = pageSource.renderPage(pageIndex);
                }else{
                    bitmap = bitmapCache.get(pageIndex).get();
                }
                bitmapCache.put(pageIndex, new SoftReference<>(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (shouldCancel()) {
                return;
            }
            if(bitmapCache == null){
                return;
            }
            // If rendering threw, bitmap is still null here and null is posted.
            uiHandler.post(new BitmapSetter(this, bitmap));
        }
    }

    public class PageViewHolder extends RecyclerView.ViewHolder {
        final PdfPageAdapter owner = PdfPageAdapter.this;
        ImageView pageImage;
        View pageContainer;
        PenBoardView penBoard;

        public PageViewHolder(View v) {
            super(v);
            rootView = v;
            pageContainer = v.findViewById(R.id.image_page_container);
            pageImage = (ImageView) v.findViewById(R.id.imgv_page);
            penBoard = (PenBoardView) v.findViewById(R.id.pb_annotation);
        }

        View rootView;

        /**
         * Applies a pen event to this page: type 1 carries gzip-compressed JSON ActionData drawn
         * at the event's height, type 2 clears the board. A hidden board is first shown with the
         * cached page bitmap as background, except that a type 2 event on a hidden board is
         * ignored.
         */
        public void applyPenEvent(PenActionEvent penActionEvent, int pageIndex) {
            if (penBoard.getVisibility() == View.GONE) {
                if (penActionEvent.getType() == 2) {
                    return;
                }
                penBoard.setVisibility(View.VISIBLE);

                SoftReference<Bitmap> reference = bitmapCache.get(pageIndex);
                Bitmap bitmap = null;
                // A cleared soft reference leaves the board without a page background.
                if (reference != null) bitmap = reference.get();

                penBoard.setImageBitmap(bitmap);
            }
            if (penActionEvent.getType() == 1) {
                ActionData actionData = null;
                try {
                    // A decompression failure leaves actionData null, and nothing is drawn.
                    actionData = new Gson().fromJson(GzipCodec.decompress(penActionEvent.getGzip()), ActionData.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (actionData != null) {
                    penBoard.drawAction(actionData, penActionEvent.getHeight());
                }
            } else if (penActionEvent.getType() == 2) {
                penBoard.clear();
            }
        }

        /**
         * Stores the adapter-wide pen type and marks pen mode active even for type 0. Type 0
         * leaves the board's visibility as it is; any other type reveals a hidden board, wiping
         * earlier strokes and loading the cached page as background.
         */
        public void applyPenType(int pageIndex, int penType) {
            PdfPageAdapter.this.penType = penType;
            PdfPageAdapter.this.penActive = true;
            int visibility = PdfPageAdapter.this.penType == 0 ? View.GONE : View.VISIBLE;
            if (penBoard.getVisibility() != View.VISIBLE && visibility == View.VISIBLE) {
                penBoard.setVisibility(View.VISIBLE);
                penBoard.clear();

                SoftReference<Bitmap> reference = bitmapCache.get(pageIndex);
                Bitmap bitmap = null;
                if (reference != null) bitmap = reference.get();

                penBoard.setImageBitmap(bitmap);
            }
            penBoard.setPenType(PdfPageAdapter.this.penType);
        }

        /**
         * With the board visible, returns its screen capture, page plus strokes; otherwise copies
         * the cached page onto a white ARGB_8888 canvas so transparent areas turn white. Any
         * exception, such as a cleared cache entry, is caught and yields null.
         */
        public Bitmap captureBitmap(int pageIndex) {
            Bitmap result = null;
            try {
                if (penBoard.getVisibility() == View.VISIBLE) {
                    result = penBoard.getScreen();
                } else {
                    Bitmap bitmap = bitmapCache.get(pageIndex).get();
                    result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas cas = new Canvas(result);
                    cas.drawColor(Color.WHITE);
                    cas.drawBitmap(bitmap, 0, 0, null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        public void bindPage(int position) {
            if(bitmapCache == null){
                return;
            }
            // Page size is measured once, from the first bound page.
            if (imageHeight == 0) {
                Bitmap pageBitmap ;
                if (bitmapCache.get(position) == null || bitmapCache.get(position).get() == null || bitmapCache.get(position).get().isRecycled()) {
                    bitmapCache.remove(position);
                    // The page is rendered synchronously here because its size is needed before
                    // the item can be laid out.
                    pageBitmap = pageSource.renderPage(position);
                    bitmapCache.put(position, new SoftReference<Bitmap>(pageBitmap));
                } else {
                    pageBitmap = bitmapCache.get(position).get();
                }
                // Fit to width: pageWidth 1000 and a 600x800 page give imageHeight 1000 * 800 /
                // 600 = 1333 after integer division, and itemHeight 1333 plus 10dp.
                if (fixedHeight == 0) {
                    itemHeight = pageWidth * pageBitmap.getHeight() / pageBitmap.getWidth() + ScreenUtil.dipToPx(context, 10);
                    imageHeight = pageWidth * pageBitmap.getHeight() / pageBitmap.getWidth();
                    imageWidth = pageWidth;
                } else {
                    // Fixed height: fixedHeight 1200 and a 600x800 page give imageWidth 600 * 1200
                    // / 800 = 900; if that exceeds pageWidth, the fit-to-width numbers replace it.
                    itemHeight = fixedHeight + ScreenUtil.dipToPx(context, 10);
                    imageHeight = fixedHeight;
                    imageWidth = pageBitmap.getWidth() * imageHeight / pageBitmap.getHeight();
                    if (imageWidth > pageWidth) {
                        itemHeight = pageWidth * pageBitmap.getHeight() / pageBitmap.getWidth() + ScreenUtil.dipToPx(context, 10);
                        imageHeight = pageWidth * pageBitmap.getHeight() / pageBitmap.getWidth();
                        imageWidth = pageWidth;
                    }
                }
            }

            ViewGroup.LayoutParams layoutParams = pageContainer.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            pageContainer.setLayoutParams(layoutParams);

            int tagID = -1;
            try {
                if (pageImage.getTag() != null) {
                    tagID = Integer.parseInt(pageImage.getTag().toString());
                }
            } catch (Exception ex) {
                Logger.logError("pdf a3:" + ex);
            }
            // A recycled holder that last showed another page gets the loading colour and a
            // cleared tag, so a PageLoader still running for the old page cancels itself.
            if (tagID != position) {
                pageImage.setImageResource(R.color.loading_bg);
                pageImage.setTag(null);
            }


            // The board is hidden and wiped on each bind so strokes from another page never carry
            // over.
            penBoard.setVisibility(View.GONE);
            penBoard.clear();

            // Only positions 0 to 2 are set up here; other items keep the loading colour until
            // setupPage is called for them.
            if (position < 3) {
                setupPage(position);
            }
        }

        /**
         * Saves the board capture, strokes included, or a white-backed copy of the cached page as
         * a timestamped JPEG in a named album subfolder, then asks the media scanner to index the
         * file and shows a toast. saveBitmap recycles only the board capture; any error is printed
         * and no toast appears.
         */
        public void saveScreenshot(int position) {
            try {
                String folder = StoragePaths.getSubPath(context, "示例相册");
                String screenshotPath = folder + "screen_" + System.currentTimeMillis() + ".jpg";
                if (penBoard.getVisibility() == View.VISIBLE) {
                    Bitmap screenBitmap = penBoard.getScreen();
                    saveBitmap(screenBitmap, screenshotPath, true);
                } else {
                    Bitmap bitmap = bitmapCache.get(position).get();
                    Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas cas = new Canvas(bmp);
                    cas.drawColor(Color.WHITE);
                    cas.drawBitmap(bitmap, 0, 0, null);
                    saveBitmap(bmp, screenshotPath, false);
                }
                Uri uri = Uri.fromFile(new File(screenshotPath));
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                Toast.makeText(context, context.getResources().getString(R.string.save_path) + "示例相册", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Touch and pen-action listeners are attached first. Then a live cached bitmap is shown at
         * once on both image and board; otherwise the stale entry is dropped and a PageLoader is
         * queued.
         */
        public void setupPage(int position) {
            penBoard.setPenType(penType);
            penBoard.setOnTouchListener(new PenTouchFilter(this));
            penBoard.setOnPenActionListener(new PenActionForwarder(this, position));
            if (loaderExecutor == null) {
                return;
            }
            if (bitmapCache.get(position) != null && bitmapCache.get(position).get() != null && !bitmapCache.get(position).get().isRecycled()) {
                Bitmap bitmap = bitmapCache.get(position).get();
                pageImage.setImageBitmap(bitmap);
                penBoard.setImageBitmap(bitmap);
            } else {
                bitmapCache.remove(position);
                pageImage.setImageResource(R.color.loading_bg);
                loaderExecutor.execute(new PageLoader(pageImage, penBoard, position));
            }

            if (pageListener != null) {
                rootView.setOnClickListener(new FirstPageClickListener(this));
            }
        }

        public void clearPenBoard() {
            if (penBoard.getVisibility() == View.VISIBLE) {
                penBoard.clear();
            }
        }

        public void hidePenBoard() {
            penBoard.setVisibility(View.GONE);
        }
    }

    /**
     * Receives strokes drawn on a page, forwarded by PenActionForwarder with the page index
     * captured in setupPage.
     */
    public interface PageActionListener {
        public void onPageAction(int pageIndex, ActionData actionData, int height);
    }
}
