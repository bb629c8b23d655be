package com.obvivan.tools.image.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import b.e.a.b.e_2;
import b.e.a.b.g_2;

import com.obvivan.tools.DrawableRes;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class ImageLoaderHelper {

	Context appContext;
	static final ArrayList<Object> pendingRequests = new ArrayList<>();
	static final LinkedList<Object> requestQueue = new LinkedList<>();

	private int memoryCacheSize = 4096;
	private int diskCacheSize = 100 * 1024;
	private boolean useMemoryCache = true;
	private boolean useDiskCache = true;
	private static ImageLoaderHelper instance;
	private int loadingImageRes;
	private int errorImageRes;
	private int sampleSize = 1;
	private final ArrayList<String> loadingUrls = new ArrayList<>();
	{
		this.loadingImageRes = DrawableRes.c2ua_br_imgloading;
		this.errorImageRes = loadingImageRes;
	}

	/**
	 * Creates one shared instance on first use. The public constructor still allows separate
	 * instances.
	 */
	public static ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	public ImageLoaderHelper() {
		super();
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

    /**
     * Sets memory cache size
     */
    public void setMemoryCacheSize(int memoryCacheSize) {
        this.memoryCacheSize = memoryCacheSize;
    }

	/**
	 * Sets memory cache flag
	 */
	public void setUseMemoryCache(boolean value) {
		this.useMemoryCache = value;
	}

	public void init(Context context){
        // Keeps the application context, so this helper, which can live in a static field, never
        // holds on to an Activity.
        appContext = context.getApplicationContext();
        // Cached images go into a "p_cache" folder under the app's cache path.
        File cacheDir = new File(StoragePaths.getCachePath(appContext), "p_cache");
        g_2.a_2 builder = new g_2.a_2(appContext);
        builder.c(3);
        builder.a(new b.e.a.a.a.a.b_2(cacheDir));
        builder.b(2097152);
        builder.a(209715200);
        g_2 config = builder.a();
        e_2.a().a(config);
    }

	/**
	 * Sets disk cache flag
	 */
	public void setUseDiskCache(boolean value) {
		this.useDiskCache = value;
	}

	/**
	 * Sets disk cache size
	 */
	public void setDiskCacheSize(int diskCacheSize) {
		this.diskCacheSize = diskCacheSize;
	}

	public void display(String url, ImageView imageView) {
		display(url, imageView, loadingImageRes, errorImageRes);
	}

	/**
	 * One resource serves as both the loading image and the error image.
	 */
	public void display(String url, ImageView imageView, final int defaultRes) {
		display(url, imageView, defaultRes, defaultRes);
	}

	public void display(String url, ImageView imageView, int loadingRes,
			int errorRes) {
		display(url, imageView, loadingRes, errorRes, null);
	}

	public void display(String url, ImageView imageView, int loadingRes,
			int errorRes, LoadSuccessCallback callback) {

		if (StringUtil.isBlank(url)) {
			url = "http://nothing";
		}
		if (!url.contains("http")) {
			url = "file://" + url;
		}

		e_2 imageLoader = e_2.a();
		b.e.a.b.d_2.a_2 builder = new b.e.a.b.d_2.a_2();
		// A resource id of 0 or -1 means no loading image is set.
		if (loadingRes == 0 || loadingRes == -1) {

		} else {
			builder.c(loadingRes);
		}
		// The same rule applies to the error image: 0 or -1 sets none.
		if (errorRes == 0 || errorRes == -1) {

		} else {
			builder.a(errorRes);
			builder.b(errorRes);
		}
		builder.a(true);
		builder.b(true);
		builder.a(Bitmap.Config.ARGB_8888);
		b.e.a.b.d_2 options = builder.a();
		// A new adapter is created for every call, so each request reports to its own callback.
		imageLoader.a(url, imageView, options,
				new ImageLoadAdapter(this, callback));
	}

	public static interface LoadSuccessCallback {
		void onSuccess();
	}
}
