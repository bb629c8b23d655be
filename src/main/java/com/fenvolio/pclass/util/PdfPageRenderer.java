/*
 * Opens a PDF file read-only and renders single pages to bitmaps of a fixed width, 1280 pixels for
 * full pages and 128 for thumbnails, keeping each page's aspect ratio. open builds the instance
 * and opens the file. If that fails, close runs at once and the renderer stays null, so
 * getPageCount gives 0 and the render methods return null. Page work locks both the instance and
 * the class, so page opens across all instances run one at a time, and close should be called when
 * done to release the renderer and the file descriptor.
 */
package com.fenvolio.pclass.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.obvivan.tools.util.Logger;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class PdfPageRenderer {
	PdfRenderer renderer;
	ParcelFileDescriptor descriptor;
	Context context;

	public static PdfPageRenderer open(Context context, String pdfPath) {
		PdfPageRenderer renderer = new PdfPageRenderer();
		renderer.context = context;
		renderer.openPdf(pdfPath);
		return renderer;
	}

	private void openPdf(String pdfPath) {

		try {
			descriptor = openFile(pdfPath);
			renderer = new PdfRenderer(descriptor);
		} catch (Exception e) {
			Logger.logError(PdfPageRenderer.class + "- " + e.toString());
			// close copes with fields that are still null because each close call sits in its own
			// try and failures are only logged.
			close();
		}
	}

	private synchronized PdfRenderer.Page openPage(int page) throws Exception {
		synchronized (PdfPageRenderer.class) {
			return renderer.openPage(page);
		}
	}

	protected ParcelFileDescriptor openFile(String path) throws IOException {
		File file = new File(path);
		if (file.exists()) {
			return ParcelFileDescriptor.open(file,
					ParcelFileDescriptor.MODE_READ_ONLY);
		} else
			return null;
	}

	public synchronized int getPageCount() {
		synchronized (PdfPageRenderer.class) {
			return renderer == null ? 0 : renderer.getPageCount();
		}
	}

	@SuppressLint("NewApi")
	public synchronized Bitmap renderPage(int pageIndex) {
		synchronized (PdfPageRenderer.class) {
			try {
				PdfRenderer.Page page = openPage(pageIndex);
				Bitmap bmp = null;
				try {
					// For example, a page 640 wide gives a scale of 2, so a 640 by 900 page
					// renders to a 1280 by 1800 bitmap, with each side truncated to int.
					float scale = 1280 / (float) (page.getWidth());
					bmp = Bitmap.createBitmap(
							(int) (page.getWidth() * scale),
							(int) (page.getHeight() * scale),
							Bitmap.Config.ARGB_8888);
					page.render(bmp, null, null,
							PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				} catch (Exception e) {
					Logger.logError(getClass() + "- " + e.toString());
				} finally {
					// The page is closed even when rendering fails, because the renderer allows
					// only one open page at a time and a page left open would make the next
					// openPage fail.
					page.close();
				}
				return bmp;
			} catch (Exception e) {
				Logger.logError(getClass() + "- " + e.toString());
				return null;
			}
		}
	}

	public synchronized Bitmap renderThumbnail(int pageIndex) {
		synchronized (PdfPageRenderer.class) {
			try {
				PdfRenderer.Page page = openPage(pageIndex);
				Bitmap bmp = null;
				try {
					float scale = 128 / (float) (page.getWidth());
					bmp = Bitmap.createBitmap(
							(int) (page.getWidth() * scale),
							(int) (page.getHeight() * scale),
							Bitmap.Config.ARGB_4444);
					page.render(bmp, null, null,
							PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				} catch (Exception e) {
					Logger.logError(getClass() + "- " + e.toString());
				} finally {
					page.close();
				}
				return bmp;
			} catch (Exception e) {
				Logger.logError(getClass() + "- " + e.toString());
				return null;
			}
		}
	}

	@SuppressLint("NewApi")
	public void close() {
		try {
			renderer.close();
		} catch (Exception e) {
			Logger.logError(PdfPageRenderer.class + "- " + e.toString());
		}
		try {
			descriptor.close();
		} catch (Exception e) {
			Logger.logError(PdfPageRenderer.class + "- " + e.toString());
		}
		context = null;
		renderer = null;
		descriptor = null;
	}
}
