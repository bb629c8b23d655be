/*
 * Opens a PDF file read-only and renders single pages to bitmaps, either full size at 1280 pixels
 * wide or as thumbnails at 128 wide, keeping the aspect ratio. open always returns an instance,
 * even when the file could not be opened. Page count and rendering lock on both the instance and
 * the class, so page work across all instances runs one call at a time. close releases the
 * renderer and the file descriptor.
 */
package com.fenvolio.pclass.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.PdfRenderer.Page;
import android.os.ParcelFileDescriptor;

import com.obvivan.tools.util.Logger;

import java.io.File;
import java.io.IOException;

public class PdfPageRenderer {
    PdfRenderer renderer;
    ParcelFileDescriptor fileDescriptor;
    Context context;

    public static PdfPageRenderer open(Context context, String filePath) {
        PdfPageRenderer pdf = new PdfPageRenderer();
        pdf.context = context;
        pdf.openFile(filePath);
        return pdf;
    }

    @SuppressLint("NewApi")
	private void openFile(String filePath) {
        try {
            // openDescriptor returns null for a missing file and PdfRenderer rejects a null
            // descriptor, so a missing file also lands in the catch.
            fileDescriptor = openDescriptor(filePath);
            renderer = new PdfRenderer(fileDescriptor);
        } catch (Exception e) {
            Logger.logError(getClass()+"- "+e.toString());
            // Leaves every field null, so getPageCount then reports 0 and both render methods log
            // an error and return null.
            close();
        }
    }

    /**
     * A subclass can override this to supply the descriptor another way; null means the file does
     * not exist.
     */
    protected ParcelFileDescriptor openDescriptor(String filePath) throws IOException{
        File file = new File(filePath);
        if (file.exists()) {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        return null;
    }

    @SuppressLint("NewApi")
	public synchronized int getPageCount() {
        synchronized (PdfPageRenderer.class) {
            return renderer == null ? 0 : renderer.getPageCount();
        }
    }

    @SuppressLint("NewApi")
	private synchronized Page openPage(int index) throws Exception{
        synchronized (PdfPageRenderer.class) {
            // Throws when the renderer is null or the index is outside 0 to getPageCount()-1; both
            // render methods catch this and return null.
            return renderer.openPage(index);
        }
    }

    @SuppressLint("NewApi")
	public synchronized Bitmap renderPage(int index) {
        synchronized (PdfPageRenderer.class) {
            Bitmap bitmap;
            try {
                Page page = openPage(index);
                bitmap = null;
                try {
                    // 按 1280 像素宽度等比缩放
                    float ratio = 1280f/page.getWidth();
                    bitmap = Bitmap.createBitmap((int)(page.getWidth()*ratio), (int)(page.getHeight()*ratio),
                            Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, Page.RENDER_MODE_FOR_DISPLAY);
                } catch (Exception e) {
                    Logger.logError(getClass()+"- "+e.toString());
                } finally {
                    // The page is closed even on failure, because the renderer allows only one
                    // open page at a time.
                    page.close();
                }
            } catch (Exception e) {
                Logger.logError(getClass()+"- "+e.toString());
                bitmap = null;
            }
            return bitmap;
        }
    }

    @SuppressLint("NewApi")
	public synchronized Bitmap renderThumbnail(int index) {
        synchronized (PdfPageRenderer.class) {
            Bitmap bitmap;
            try {
                Page page = openPage(index);
                bitmap = null;
                try {
                    // 缩略图按 128 像素宽度等比缩放
                    float ratio = 128f/page.getWidth();
                    bitmap = Bitmap.createBitmap((int)(page.getWidth()*ratio), (int)(page.getHeight()*ratio),
                            Bitmap.Config.ARGB_4444);
                    page.render(bitmap, null, null, Page.RENDER_MODE_FOR_DISPLAY);
                } catch (Exception e) {
                    Logger.logError(getClass()+"- "+e.toString());
                } finally {
                    page.close();
                }
            } catch (Exception e) {
                Logger.logError(getClass()+"- "+e.toString());
                bitmap = null;
            }
            return bitmap;
        }
    }

    @SuppressLint("NewApi")
	public void close() {
        // Each release has its own try, so a null or already released part does not stop the
        // others; close can therefore run after a failed open, or twice.
        try {
            renderer.close();
        } catch (Exception e) {
            Logger.logError(getClass()+"- "+e.toString());
        }
        
        try {
            fileDescriptor.close();
        } catch (Exception e) {
            Logger.logError(getClass()+"- "+e.toString());
        }

        context = null;
        renderer = null;
        fileDescriptor = null;
    }
}
