/*
 * Wraps Universal Image Loader. init configures the global ImageLoader singleton with three
 * threads and a disk cache under the app cache path, so it has to run before any display call.
 * Every display overload fills in default placeholders and ends in the five-argument method. That
 * method normalizes the URL, builds per-call options from this instance's cache flags, and starts
 * the load with an ImageLoadAdapter that carries the optional success callback.
 */
package com.obvivan.tools.image.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.obvivan.tools.DrawableRes;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class ImageLoaderHelper {

	/**
	 * Holds the application context rather than the caller's, so no Activity is kept alive by this
	 * object.
	 */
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
	 * Creates the shared instance on the first call and returns that same one afterwards; the
	 * public constructor can still create others.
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
        appContext = context.getApplicationContext();
        File cacheDir = new File(StoragePaths.getCachePath(appContext), "p_cache");
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(appContext);
        // At most three images load concurrently.
        builder.threadPoolSize(3);
        builder.diskCache(new UnlimitedDiskCache(cacheDir));
        // 2097152 bytes is 2 MB of memory cache, and 209715200 bytes is 200 MB of disk cache.
        builder.memoryCacheSize(2097152);
        builder.diskCacheSize(209715200);
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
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
		if (!url.startsWith("http")) {
			url = "file://" + url;
		}

		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// 0 and -1 both mean no loading placeholder, so the option is left unset.
		if (loadingRes == 0 || loadingRes == -1) {

		} else {
			builder.showImageOnLoading(loadingRes);
		}
		if (errorRes == 0 || errorRes == -1) {

		} else {
			// The same error resource covers both an empty URI and a failed load.
			builder.showImageForEmptyUri(errorRes);
			builder.showImageOnFail(errorRes);
		}
		builder.cacheInMemory(useMemoryCache);
		builder.cacheOnDisk(useDiskCache);
		// ARGB_8888 keeps full quality at 4 bytes per pixel.
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		DisplayImageOptions options = builder.build();
		imageLoader.displayImage(url, imageView, options,
				new ImageLoadAdapter(this, callback));
	}

	/**
	 * Called only on successful completion, through ImageLoadAdapter.
	 */
	public static interface LoadSuccessCallback {
		void onSuccess();
	}
}
